/*
 * Loads the player rank list from the economy endpoint and parses each entry into a Player object.
 */
package live.trivia.repositories

import android.app.Application
import android.content.SharedPreferences
import live.trivia.entities.Player
import live.trivia.http.API
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.parseComponentList

class EconomyRepo (application: Application,private val api: API) {

    // repository vars
    private val preferences: SharedPreferences = PreferenceHelper.getPreferences(application, "user_preferences")
    private val tag = "economyRepo"

    // get ranks
    suspend fun getRanks(): List<Player>? {
        val element = api.getList("economy/ranks", tag, "getRanks",query = emptyMap())
        // A null response skips parsing, so the method returns null instead of a list and callers
        // must check for it.
        val rankList : List<Player>? = element?.let { it.parseComponentList<Player>(Player::class.java, "player") }
        return rankList

    }

}
