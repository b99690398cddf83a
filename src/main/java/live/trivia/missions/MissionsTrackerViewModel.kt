/*
 * Loads daily, weekly and lifetime missions from MissionRepo, fills the [COUNT] placeholder in
 * their titles, and publishes each list both as a single-shot LiveData event and as a map keyed by
 * mission id. When a period's set of ids changes, it also resets that period's completed flag in
 * the cache preferences. missionEntityToMissionViewHolder turns a mission list into view holders.
 * For each mission it works in parallel: it counts progress according to the action's collection,
 * checks whether the reward was already collected, and attaches the prize avatar's image and name.
 * Progress comes from server counts, user preference flags, or the holders already stored in
 * holdersByPeriod, so that map must be filled with daily and weekly holders before achievement
 * missions are converted. The date bounds are computed once, when the ViewModel is built. Active
 * subcategories are loaded separately into subCategoriesById.
 */
package live.trivia.missions

import android.app.Application
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonElement
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.entities.SubCategory
import live.trivia.http.API
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.MissionRepo
import live.trivia.repositories.SubCategoryRepo
import live.trivia.utils.isNotNull
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.liveData.SingleLiveEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Gets its remote counts through api and the repositories, and reads its flags from two named
 * SharedPreferences stores.
 */
class MissionsTrackerViewModel(
    private val application: Application,
    private val api: API,
    val missionRepo: MissionRepo,
    val avatarRepo: AvatarRepo,
    val subCategoryRepo: SubCategoryRepo
) : ViewModel()
{


    private val connectionErrorMessage = "Connection Error"
    /**
     * Holds the LATEST_<PERIOD>_MISSIONS id strings and the ALL_<PERIOD>_MISSIONS_COMPLETED flags
     * that resetCompletedFlagIfChanged maintains.
     */
    private val cachePreferences = PreferenceHelper.getPreferences(application, "cache_preferences")
    /**
     * Read only by resolveUserMissionState, for the IS_ANONYMOUS, HAS_PREMIUM_PACKAGE and
     * HAS_AVATARS_PACKAGE flags.
     */
    private val userPreferences = PreferenceHelper.getPreferences(application, "user_preferences")
    /**
     * Set on the main thread only after a non-empty fetch, so a failed or empty fetch leaves
     * observers with the previous event.
     */
    val dailyMissionsEvent: SingleLiveEvent<LiveDataEvent<List<Mission?>?>?> = SingleLiveEvent()

    /**
     * Replaced as a whole together with dailyMissionsEvent; if two missions share an id, the later
     * one wins, and a null mission is stored under the null key.
     */
    var dailyMissionsById: Map<String?, Mission?> = LinkedHashMap()

    val weeklyMissionsEvent: MutableLiveData<LiveDataEvent<List<Mission?>?>?> = SingleLiveEvent()

    var weeklyMissionsById: Map<String?, Mission?> = LinkedHashMap()

    val lifetimeMissionsEvent: MutableLiveData<LiveDataEvent<List<Mission?>?>?> = SingleLiveEvent()

    var lifetimeMissionsById: Map<String?, Mission?> = LinkedHashMap()

    private val bindingsByPeriod: MutableMap<String?, ViewDataBinding?> = HashMap()
    /**
     * Keyed by "daily" and "weekly"; countCompletedAchievementMissions counts the holders here
     * whose progress is exactly 100.
     */
    val holdersByPeriod: MutableMap<String?, List<MissionViewHolder?>?> = HashMap()

    //Date Utils
    private val missionsDateUtils = MissionsDateUtils()
    /**
     * These bounds are taken once, at construction, so every query made by this instance uses the
     * same windows even after a reset time passes.
     */
    private val timeZone = missionsDateUtils.getTimeZone()
    private val currentDateTime = missionsDateUtils.getNow()

    private val lifetimeStartDate = missionsDateUtils.getDayStart()
    private val lifetimeEndDate = missionsDateUtils.getNextDayStart()

    /**
     * queryTriviaGames and queryTriviaGamesTemplates send dailyEndDate (getResetTime) as
     * greaterThanDate and dailyStartDate (getNextResetTime) as lessThanDate.
     */
    val dailyEndDate = missionsDateUtils.getResetTime()
    val dailyStartDate = missionsDateUtils.getNextResetTime()

    /**
     * The weekly queries likewise send weeklyEndDate (getWeekStart) as greaterThanDate and
     * weeklyStartDate (getWeekEnd) as lessThanDate.
     */
    val weeklyEndDate = missionsDateUtils.getWeekStart()
    val weeklyStartDate = missionsDateUtils.getWeekEnd()

    private val navigationEvent = MutableLiveData<LiveDataEvent<MissionsNavigation?>?>()

    /**
     * Rebuilt by fetchActiveSubCategories and written from a background coroutine.
     */
    var subCategoriesById = mapOf<String?, SubCategory?>()


    /***************************************************************************************
    *  COUNT MISSION PROGRESS
    */
    private suspend fun countMissionProgress(mission: Mission): Any? {
        // Dispatches on the action's collection. Users missions give a Boolean?, while the other
        // supported collections give an Int? count. A missing action maps to the empty string and
        // so to null, as does any thrown error.
        return try {
            when (mission.action?.collection ?: "") {
                "users" -> {
                    // Reads local preference flags only, with no network call.
                    resolveUserMissionState(mission)
                }
                "triviaGames" -> {
                    queryTriviaGames(mission)
                }
                "triviaGamesTemplates" -> {
                    queryTriviaGamesTemplates(mission)
                }
                "userAchievements" -> {
                    // Depends on holdersByPeriod, so its result reflects whatever holders were
                    // stored before this call.
                    countCompletedAchievementMissions(mission)
                }
                else -> {
                    null
                }
            }
        } catch (e: Throwable) {
            null
        }
    }


    /***************************************************************************************
    *  CREATE MISSION VIEW HOLDERS
    */
    private fun createMissionViewHolder(progressData: Any?, isCollected: Boolean, mission: Mission): MissionViewHolder?
    {
        // Every non-else branch implies that action is non-null, because a null action becomes ""
        // and falls to else; that is what makes the action!! calls below hold.
        return when (mission.action?.collection ?: "") {
            "users" -> {
                when(mission.action!!.onWhat) {
                    "isConnectedToFacebook" -> {
                        // A non-Boolean or null progress counts as false here instead of dropping
                        // the mission.
                        val dataFB: Boolean = progressData as? Boolean ?: false
                        buildCollectedHolder(dataFB, isCollected, mission)
                    }
                    "hasPremiumPack" -> {
                        val dataPW: Boolean = progressData as? Boolean ?: false
                        buildStatusHolder(dataPW, isCollected, mission)
                    }
                    else -> {
                        null
                    }
                }
            }
            "triviaGames" -> {
                // For count-based collections, a null progress value (for example a failed query)
                // means no holder is built, so the mission disappears from the list.
                val dataTG = progressData as? Int ?: return null
                when(mission.action!!.onWhat) {
                    "rouletteComplete" -> {
                        buildActionHolder(dataTG, isCollected, mission)
                    }
                    "triviaWon" -> {
                        buildActionHolder(dataTG, isCollected, mission)
                    }
                    "subCategoryWon" -> {
                        buildActionHolder(dataTG, isCollected, mission)
                    }
                    "subCategory" -> {
                        buildActionHolder(dataTG, isCollected, mission)
                    }
                    else -> {
                        null
                    }
                }
            }
            "triviaGamesTemplates" -> {
                val dataTGT = progressData as? Int ?: return null
                // Only createdTriviaPVP is handled for templates; any other onWhat gives no
                // holder.
                if(mission.action!!.onWhat == "createdTriviaPVP") {
                    buildActionHolder(dataTGT, isCollected, mission)
                }
                else {
                    null
                }
            }
            "userAchievements" -> {
                val dataAC = progressData as? Int ?: return null
                when (mission.action!!.onWhat) {
                    "completeAllDailyMissions" -> {
                        // Both achievement kinds use the same three-step holder, fed with the
                        // number of completed holders of that period.
                        buildThreeStepHolder(dataAC, isCollected, mission)
                    }
                    "completeAllWeeklyMissions" -> {
                        buildThreeStepHolder(dataAC, isCollected, mission)
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                null
            }
        }
    }


    /***************************************************************************************
    *  PARSE [COUNT] VALUES
    */
    private fun replaceCountPlaceholder(mission: Mission): Mission {
        // The elvis binds tighter than the comparison, so a null title gives -100 > -1, which is
        // false, and the title is left untouched.
        if (mission.title?.indexOf( "[COUNT]") ?: -100 > -1) {
            // Mutates the mission in place, replacing each occurrence with the action count
            // formatted without decimals, so a count of 5.0 turns "Win [COUNT] games" into "Win 5
            // games".
            mission.title = mission.title?.replace( "[COUNT]", String.format("%.0f", mission.getActionCount()))
        }
        return mission
    }


    /***************************************************************************************
    *  API QUERIES
    */
    private suspend fun queryTriviaGames(mission: Mission): Int? {

        return try {
            // The bounds stay null for any schedule other than daily or weekly, so lifetime
            // missions send no date parameters and count over all time.
            var oneDayAgoMillis: Long? = null
            var startMillis: Long? = null

            if (mission.schedule == "daily") {
                oneDayAgoMillis = DateTime(dailyStartDate).millis
                startMillis = DateTime(dailyEndDate).millis
            } else if (mission.schedule == "weekly"){
                oneDayAgoMillis = DateTime(weeklyStartDate).millis
                startMillis = DateTime(weeklyEndDate).millis
            }

            // Guards the action!! below: a missing action or onWhat returns null before any
            // request is made.
            mission.action?.onWhat ?: return null

            val values: JsonElement?

            when(mission.action!!.onWhat) {
                "rouletteComplete" -> {
                    val params = hashMapOf<String, String>()
                    // Parameters are sent as strings; the date bounds are epoch milliseconds.
                    params["isCompleted"] = "true"

                    // Both bounds are set together or not at all, so the window is always either
                    // complete or absent.
                    if(startMillis.isNotNull() && oneDayAgoMillis.isNotNull()) {
                        params["greaterThanDate"] = startMillis.toString()
                        params["lessThanDate"] = oneDayAgoMillis.toString()
                    }

                    values = api.getList("trivia-games/count-by-params",
                                        "MissionsViewModel",
                                    "queryTriviaGames - rouletteComplete",
                                                params)
                }
                "triviaWon" -> {
                    val params = hashMapOf<String, String>()
                    params["isCompleted"] = "true"
                    params["userWon"] = "true"

                    if(startMillis.isNotNull() && oneDayAgoMillis.isNotNull()) {
                        params["greaterThanDate"] = startMillis.toString()
                        params["lessThanDate"] = oneDayAgoMillis.toString()
                    }

                    values = api.getList("trivia-games/count-by-params",
                                            "MissionsViewModel",
                                        "queryTriviaGames - triviaWon",
                                                    params)
                }
                "subCategoryWon" -> {
                    val params = hashMapOf<String, String>()
                    params["isCompleted"] = "true"
                    params["userWon"] = "true"
                    // A missing subcategory id is sent as an empty string instead of omitting the
                    // parameter.
                    params["subCategoryId"] = mission.action?.id ?: ""

                    if(startMillis.isNotNull() && oneDayAgoMillis.isNotNull()) {
                        params["greaterThanDate"] = startMillis.toString()
                        params["lessThanDate"] = oneDayAgoMillis.toString()
                    }

                    values = api.getList("trivia-games/count-by-params",
                                            "MissionsViewModel",
                                            "queryTriviaGames - subCategoryWon",
                                                        params)
                }
                "subCategory" -> {
                    val params = hashMapOf<String, String>()
                    params["isCompleted"] = "true"
                    params["subCategoryId"] = mission.action?.id ?: ""

                    if(startMillis.isNotNull() && oneDayAgoMillis.isNotNull()) {
                        params["greaterThanDate"] = startMillis.toString()
                        params["lessThanDate"] = oneDayAgoMillis.toString()
                    }

                    values = api.getList("trivia-games/count-by-params",
                                            "MissionsViewModel",
                                            "queryTriviaGames - subCategory",
                                                        params)
                }
                else -> {
                    return null
                }
            }
            // A null body counts as 0 and a ClassCastException also yields 0; any other failure
            // from asInt reaches the outer catch and yields null, which drops the mission.
            return try {
                values?.asInt ?: 0
            } catch (e: ClassCastException) {
                0
            }

        } catch (e: Throwable) {
            null
        }
    }

    private suspend fun queryTriviaGamesTemplates(mission: Mission): Int? {

        return try {
            var oneDayAgoMillis: Long? = null
            var startMillis: Long? = null

            if (mission.schedule == "daily") {
                oneDayAgoMillis = DateTime(dailyStartDate).millis
                startMillis = DateTime(dailyEndDate).millis
            } else if (mission.schedule == "weekly"){
                oneDayAgoMillis = DateTime(weeklyStartDate).millis
                startMillis = DateTime(weeklyEndDate).millis
            }

            // The same null guard as in queryTriviaGames protects the action!! that follows.
            mission.action?.onWhat ?: return null

            val values: JsonElement?

            when(mission.action!!.onWhat) {
                "createdTriviaPVP" -> {
                    // Only the date window filters this count; no completion or win parameters are
                    // added.
                    val params = hashMapOf<String, String>()

                    if(startMillis.isNotNull() && oneDayAgoMillis.isNotNull()) {
                        params["greaterThanDate"] = startMillis.toString()
                        params["lessThanDate"] = oneDayAgoMillis.toString()
                    }

                    values = api.getList("trivia-templates/count-by-params",
                        "MissionsViewModel",
                        "queryTriviaGamesTemplates - createdTriviaPVP",
                        params)
                } else -> {
                return null
                }

            }
            return try {
                values?.asInt ?: 0
            } catch (e: ClassCastException) {
                0
            }

        } catch (e: Throwable) {
            null
        }
    }

    private fun resolveUserMissionState(mission: Mission): Boolean?
    {
        var result: Boolean? = null
        when(mission.action?.onWhat) {
            "isConnectedToFacebook" -> {
                // IS_ANONYMOUS defaults to true, so a user with no stored flag is treated as not
                // connected.
                result = !userPreferences.getBoolean("IS_ANONYMOUS", true)
            }
            "hasPremiumPack" -> {
                val isPremiumPackActive = userPreferences.getBoolean("HAS_PREMIUM_PACKAGE", false)
                val rewardAvatar = mission.prize?.avatar ?: ""
                // The avatars pack counts only when the prize carries an avatar; for example,
                // HAS_PREMIUM_PACKAGE=false with HAS_AVATARS_PACKAGE=true gives true only if
                // prize.avatar is non-blank.
                val isAvatarsPackActive =  if(rewardAvatar.isNotBlank()) {
                    userPreferences.getBoolean("HAS_AVATARS_PACKAGE", false)
                } else {
                    false
                }

                result =  isPremiumPackActive || isAvatarsPackActive
            }
            else -> {}
        }
        return result
    }

    private fun countCompletedAchievementMissions(mission: Mission): Int? {

        var result: Int? = null

        when(mission.action?.onWhat) {
            "completeAllDailyMissions" -> {
                // A period with no stored holders gives 0 instead of null, so the holder is still
                // built.
                result = holdersByPeriod["daily"]?.filter { it?.progress == 100 }?.count() ?: 0
            }
            "completeAllWeeklyMissions" -> {
                result = holdersByPeriod["weekly"]?.filter { it?.progress == 100 }?.count() ?: 0
            }
            else -> {}
        }
        return result
    }

    /***************************************************************************************
     *  CACHE UTILS
     */
    private fun resetCompletedFlagIfChanged(period: String, missionsIds: List<String?>) {
        // Sorting makes the key independent of order: ids ["b", "a"] and ["a", "b"] both become
        // "a|b".
        val newJoin = missionsIds.sortedBy { it }.joinToString("|")
        val oldJoin = cachePreferences.getString("LATEST_${period.uppercase(Locale.getDefault())}_MISSIONS", "")
        // The completed flag is cleared only when the set of mission ids differs from the stored
        // one, which is then replaced. A first run with no stored value always clears it.
        if (newJoin != oldJoin) {
            val editor = cachePreferences.edit()
            editor.putBoolean("ALL_${period.uppercase(Locale.getDefault())}_MISSIONS_COMPLETED", false)
            editor.putString("LATEST_${period.uppercase(Locale.getDefault())}_MISSIONS", newJoin)
            // commit() writes synchronously, which is acceptable here because the callers run on
            // Dispatchers.Default.
            editor.commit()
        }
    }


    /***************************************************************************************
    *  SERVICES
    */
    private suspend fun isMissionCollected(
        mission: Mission,
        startMissionsWindow: Date?,
        endMissionsWindow: Date?
    ): Boolean {
        // The query string is built by hand; the window parameters are epoch milliseconds and are
        // added only when both dates are given.
        var query = "?missionId=${mission.id}"
        if (startMissionsWindow != null && endMissionsWindow != null) {
            query += "&startMissionsWindow=${startMissionsWindow.time}" +
                    "&endMissionsWindow=${endMissionsWindow.time}"
        }
        val fetchedData: JsonElement? = missionRepo.checkAchievementCollected(query)
        // A null or non-array response counts as not collected.
        val arrayData = if (fetchedData != null && fetchedData.isJsonArray) fetchedData.asJsonArray else null
        // Collected means the server returned at least one record for this mission in the window.
        return arrayData != null && !(arrayData.isEmpty)
    }


    /***************************************************************************************
    *  FETCH MISSIONS
    */
    private fun fetchDailyMissions() {
        CoroutineScope(Dispatchers.Default).launch {
            // Errors are logged and treated like an empty result.
            val fetchedMissions: List<Mission?>? = try {
                missionRepo.getDailyMissions()
            } catch (e: Throwable) {
                Timber.e(e)
                null
            }
            // Placeholders are filled before publishing, so observers and dailyMissionsById only
            // ever see final titles.
            val missions = fetchedMissions?.map { mission ->
                mission?.let { replaceCountPlaceholder(it) }
            }

            // Nothing is published and the cache is untouched when the fetch fails or returns no
            // missions.
            if (missions.isNullOrEmpty()) return@launch
            // The event and the id map are set together on the main thread, which
            // LiveData.setValue requires.
            withContext(Dispatchers.Main) {
                dailyMissionsEvent.value = LiveDataEvent(missions)
                dailyMissionsById = missions.associateBy { it?.id }
            }
            // Runs after publishing, so the completed flag can be reset a moment after observers
            // receive the new list.
            resetCompletedFlagIfChanged("daily", missions.map { it?.id })
        }
    }

    private fun fetchLifetimeMissions() {
        CoroutineScope(Dispatchers.Default).launch {
            val fetchedMissions: List<Mission?>? = try {
                missionRepo.getLifetimeMissions()
            } catch (e: Throwable) {
                Timber.e(e)
                null
            }
            val missions = fetchedMissions?.map { mission ->
                mission?.let { replaceCountPlaceholder(it) }
            }

            // Same flow as fetchDailyMissions: an empty or failed fetch leaves the previous
            // lifetime event and map in place.
            if (missions.isNullOrEmpty()) return@launch
            withContext(Dispatchers.Main) {
                lifetimeMissionsEvent.value = LiveDataEvent(missions)
                lifetimeMissionsById = missions.associateBy { it?.id }
            }
            resetCompletedFlagIfChanged("lifetime", missions.map { it?.id })
        }
    }

    private fun fetchWeeklyMissions() {
        CoroutineScope(Dispatchers.Default).launch {
            val fetchedMissions: List<Mission?>? = try {
                missionRepo.getWeeklyMissions()
            } catch (e: Throwable) {
                Timber.e(e)
                null
            }
            val missions = fetchedMissions?.map { mission ->
                mission?.let { replaceCountPlaceholder(it) }
            }

            // Same flow as fetchDailyMissions, applied to the weekly event, map and cache keys.
            if (missions.isNullOrEmpty()) return@launch
            withContext(Dispatchers.Main) {
                weeklyMissionsEvent.value = LiveDataEvent(missions)
                weeklyMissionsById = missions.associateBy { it?.id }
            }

            resetCompletedFlagIfChanged("weekly", missions.map { it?.id })
        }
    }


    /***************************************************************************************
    *  FORMATTING
    */
    suspend fun missionEntityToMissionViewHolder(
        missions: List<Mission?>,
        startMissionsWindow: Date?,
        endMissionsWindow: Date?
    ): List<MissionViewHolder?> = coroutineScope {

        // Each mission runs in its own async on Dispatchers.Default, and awaitAll keeps the input
        // order until the final sort.
        val missionViewHolders = missions.map { mission ->
            async(Dispatchers.Default) {
                try {
                    // A null mission yields a null holder, which is filtered out below.
                    if(mission != null)
                    {
                        val progressData = countMissionProgress(mission)
                        val isCollected  = isMissionCollected(mission, startMissionsWindow, endMissionsWindow)

                        val rewardAvatar = mission.prize?.avatar ?: ""
                        if (rewardAvatar.isNotBlank()) {
                            try {
                                // If the repo returns no avatar, the whole mission is dropped; if
                                // the lookup throws, the error is only logged and the holder is
                                // still built without avatar details.
                                val rewardAvatarEntity = mission.prize?.avatar?.let { avatarId ->
                                    avatarRepo.getAvatar(avatarId)
                                } ?: return@async null

                                // Writes the image and name into the prize in place, so the
                                // Mission object itself carries them afterwards.
                                mission.prize?.apply {
                                    avatarImage = rewardAvatarEntity.imageUrl
                                    avatarName = rewardAvatarEntity.name
                                }
                            } catch (e: Throwable) {
                                Timber.e(e)
                            }
                        }
                        createMissionViewHolder(progressData, isCollected, mission)
                    }
                    else {
                        null
                    }
                }
                catch (e: Throwable) {
                    // A failure in one mission drops only that mission, not the whole list.
                    null
                }
            }
        }.awaitAll()

        // Missions with the highest progress come first; the sort is stable, so missions with
        // equal progress keep their input order.
        missionViewHolders.filterNotNull().sortedByDescending { it.progress }
    }

    /**
     * Starts four independent loads and returns at once; they finish in no fixed order.
     */
    fun refreshMissions() {
        fetchDailyMissions()
        fetchWeeklyMissions()
        fetchLifetimeMissions()
        fetchActiveSubCategories()
    }

    /**
     * Returns the repository list as is, without placeholder replacement, events or cache updates,
     * and lets exceptions reach the caller.
     */
    suspend fun loadDailyMissions(): List<Mission?>? {
        return missionRepo.getDailyMissions()
    }


    /***************************************************************************************
     *  Sub Categories
     */
    fun fetchActiveSubCategories()
    {
        viewModelScope.launch(Dispatchers.Default) {
            val subCategories: List<SubCategory?> =
                try {
                    // Sorted by index (null indexes first) before being keyed by id; a null result
                    // from the repo becomes an empty list.
                    subCategoryRepo.getActiveSubCategories()?.sortedBy { it?.index } ?: emptyList()
                } catch (e: Throwable) {
                    Timber.d(e, "Error at getActiveSubCategories() in MissionsViewModel")
                    // On failure the map is replaced with an empty one, so earlier subcategories
                    // are lost.
                    emptyList()
                }

            // Duplicate ids keep the last subcategory in index order.
            subCategoriesById = subCategories.associateBy { it?.id }
        }
    }
}
