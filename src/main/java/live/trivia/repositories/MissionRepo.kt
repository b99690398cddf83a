/*
 * Reads mission data from the server's missions endpoints. Three loaders fetch the daily, weekly
 * and lifetime schedules as Mission lists, and the other methods check or create achievements and
 * read progress counts. The loaders return null when no response comes back. The achievement
 * methods hand back the raw JSON, so the caller decides how to read it.
 */
package live.trivia.repositories

import android.app.Application
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import live.trivia.http.API
import live.trivia.missions.Mission
import live.trivia.utils.ui.parseComponentList

class MissionRepo (application: Application, private val api: API)  {


    // load scheduled missions
    suspend fun getDailyMissions(): List<Mission>?{
        val element = api.getList("missions/schedule/daily", "MissionRepo", "get daily missions")
        // A null response skips parsing, so a failed load returns null instead of a list.
        val dailyMissions = element?.let { it.parseComponentList<Mission>(Mission::class.java, "Mission") }
        return dailyMissions
    }

    suspend fun getWeeklyMissions(): List<Mission>?{
        // This works like the daily loader, pointed at the weekly schedule path.
        val element = api.getList("missions/schedule/weekly", "MissionRepo", "get weekly missions")
        val weeklyMissions = element?.let { it.parseComponentList<Mission>(Mission::class.java, "Mission") }
        return weeklyMissions
    }

    suspend fun getLifetimeMissions(): List<Mission>?{
        val element = api.getList("missions/schedule/lifetime", "MissionRepo", "get lifetime missions")
        val lifetimeMissions = element?.let { it.parseComponentList<Mission>(Mission::class.java, "Mission") }
        return lifetimeMissions
    }

    // this function checks if an achievement was collected at server side and returns the server response
    suspend fun checkAchievementCollected(achievementId:String): JsonElement?{
        // The response is returned without parsing, so the caller must interpret the collected
        // status itself.
        val element = api.getList("missions/achievement-is-collected/$achievementId", "MissionRepo", "check achievement collected")
        return element
    }

    // this function creates an achievement at server side and returns the server response
    suspend fun createAchievement(achievement: JsonObject): JsonElement? {
        // The achievement JSON goes out as the body of the create call, and the server reply is
        // passed back unchanged.
        val element = api.create("missions/achievement", "MissionRepo", "create achievement", achievement)
        return element
    }
    // this function checks the achievements progress count
    suspend fun checkMissionsProgressCount(missionId:String): Int{
        val element = api.getList("missions/achievements-progress/$missionId", "MissionRepo", "check achievements progress")
        // A missing response counts as zero progress. Otherwise Gson's asInt reads the element as
        // a number and throws if it cannot.
        return if(element == null) 0 else element.asInt
    }


}
