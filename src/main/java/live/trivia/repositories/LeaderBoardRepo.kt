/*
 * Fetches the leaderboard for one subcategory from the server and parses each entry into a
 * PlayerRecord.
 */
package live.trivia.repositories

import android.app.Application
import android.content.SharedPreferences
import live.trivia.http.API
import live.trivia.leaderBoard.entities.PlayerRecord
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.parseComponentList

class LeaderBoardRepo(application: Application,private val api: API) {

    // repository vars
    private val preferences:SharedPreferences = PreferenceHelper.getPreferences(application, "user_preferences")
    private val tag = "leaderboardRepo"

    // get leaderboard
    suspend fun getLeaderBoardBySubCategory(categoryId:String): List<PlayerRecord>? {
        // The category id is inserted into the path exactly as given, so it must already be a
        // valid path segment.
        val element = api.getList("leaderboard/$categoryId",tag,"getLeaderBoardBySubCategory",query = emptyMap())
        // Entries are parsed under the playerRank label. A null response skips parsing and makes
        // the method return null.
        val leaderboardList : List<PlayerRecord>? = element?.let{ it.parseComponentList<PlayerRecord>(PlayerRecord::class.java, "playerRank") }
        return leaderboardList

    }
}
