/*
 * Loads daily, weekly and lifetime missions, turns each one into a progress holder for display,
 * and handles taps on missions and their collect actions. Each fetch runs on an IO coroutine,
 * fills any "[COUNT]" placeholder in titles, posts the list to its own LiveData on the main
 * thread, and then records the sorted mission ids in cache preferences. getMissionViewHolders runs
 * missionController and checkIfMissionCollected for every mission at once, and buildMissionHolder
 * picks a builder from the same collection and onWhat pair. The "userAchievements" missions count
 * finished holders stored in missionHolders, so the daily and weekly holders must be stored there
 * first. Taps read subCategories, which getActiveSubCategories fills in the background, and they
 * emit navigationEvent values.
 */
package live.trivia.missions

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonElement
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope
import live.trivia.entities.SubCategory
import live.trivia.http.API
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.MissionRepo
import live.trivia.repositories.SubCategoryRepo
import live.trivia.utils.isNotNull
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.liveData.SingleLiveEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.sharedPreferences.SharedPreferencesGlobalKeysHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.vibrate
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Takes its preferences from application in init, sends count queries through api, and reads
 * missions, collection state and sub-categories from the repositories.
 */
class MissionsViewModel(
    private val application: Application,
    private val api: API,
    val missionRepo: MissionRepo,
    val avatarRepo: AvatarRepo,
    val subCategoryRepo: SubCategoryRepo
) : ViewModel() {

    val connectionErrorMessage = "Connection Error"
    /**
     * Holds the latest mission id strings and the completion flags that updateMissionCache writes;
     * it is assigned in init.
     */
    private val cachePreferences: SharedPreferences
    /**
     * Holds user flags such as IS_ANONYMOUS, HAS_PREMIUM_PACKAGE, HAS_AVATARS_PACKAGE,
     * IAP_SUB_CATEGORIES and CURRENT_USER_ID; it is assigned in init.
     */
    private val userPreferences: SharedPreferences
    /**
     * Receives the daily list from fetchDailyMissions; the lifetime list goes to missionsLiveData
     * and the weekly list to activeMissionsLiveData.
     */
    var missionsEvent = SingleLiveEvent<LiveDataEvent<List<Mission>>>()

    var dailyMissions = mutableMapOf<String, Mission>()

    var missionsLiveData: MutableLiveData<LiveDataEvent<List<Mission>>> = SingleLiveEvent()

    var lifetimeMissions = mutableMapOf<String, Mission>()

    var activeMissionsLiveData: MutableLiveData<LiveDataEvent<List<Mission>>> = SingleLiveEvent()

    var weeklyMissions = mutableMapOf<String, Mission>()

    var bindingsByTitle: MutableMap<String, ViewDataBinding> = hashMapOf()

    /**
     * Read by countCompletedMissions under the keys "daily" and "weekly"; a missing key counts as
     * zero finished missions.
     */
    var missionHolders: MutableMap<String, List<MissionViewHolder>> = hashMapOf()

    private val dateUtils = MissionsDateUtils()
    private var timeZone = dateUtils.getTimeZone()
    private var nowDateTime = dateUtils.getNow()
    private var startOfLifetime = dateUtils.getDayStart()
    private var endOfLifetime = dateUtils.getNextDayStart()

    /**
     * Computed once when the ViewModel is created. The query methods send the millis of this value
     * as greaterThanDate and the millis of startOfDaily as lessThanDate, so the window runs from
     * getResetTime to getNextResetTime.
     */
    var endOfDaily = dateUtils.getResetTime()
    var startOfDaily = dateUtils.getNextResetTime()

    // Set end and start of current week
    var endOfWeekly = dateUtils.getWeekStart()
    /**
     * Paired like the daily fields: endOfWeekly (getWeekStart) becomes greaterThanDate and
     * startOfWeekly (getWeekEnd) becomes lessThanDate.
     */
    var startOfWeekly = dateUtils.getWeekEnd()

    /**
     * Set directly through value, so every caller that emits here, such as onMissionClicked, must
     * run on the main thread.
     */
    val navigationEvent = MutableLiveData<LiveDataEvent<MissionsNavigation>>()

    /**
     * Returns the raw progress value that buildMissionHolder expects for the same collection: an
     * Int count, or a Boolean for "users". An unknown or null collection gives null, and any
     * exception from the query methods is also turned into null.
     */
    suspend fun missionController(mission: Mission): Any? {
        try {
            when (mission.action?.collection ?: "") {
                "triviaGamesTemplates" -> {
                    return queryTriviaGamesTemplates(mission)
                }
                "users" -> {
                    return checkUserMission(mission)
                }
                "triviaGames" -> {
                    return queryTriviaGames(mission)
                }
                "userAchievements" -> {
                    return countCompletedMissions(mission)
                }
                else -> {
                    return null
                }
            }
        } catch (error: Throwable) {
            return null
        }
    }

    /**
     * Gives null, which callers drop, when the collection/onWhat pair is not handled or when an
     * Int value is missing. Boolean missions still get a holder, with a null value treated as
     * false.
     */
    fun buildMissionHolder(value: Any?, collected: Boolean, mission: Mission): MissionViewHolder? {
        var result: MissionViewHolder? = null

        when (mission.action?.collection ?: "") {
            "triviaGamesTemplates" -> {
                // The safe cast turns a value of the wrong type into null, so the mission gets no
                // holder instead of throwing.
                value.let { it as? Int }.let {
                    if (it != null && mission.action?.onWhat == "createdTriviaPVP") {
                        result = buildActionHolder(it, collected, mission)
                    }
                }
            }
            "users" -> {
                result = when (mission.action?.onWhat) {
                    "isConnectedToFacebook" -> {
                        value.let { it as? Boolean }.let {
                            buildCollectedHolder(it ?: false, collected, mission)
                        }
                    }
                    "hasPremiumPack" -> {
                        value.let { it as? Boolean }.let {
                            buildStatusHolder(it ?: false, collected, mission)
                        }
                    }
                    else -> null
                }
            }
            "triviaGames" -> {
                when (mission.action?.onWhat) {
                    "rouletteComplete", "triviaWon", "subCategoryWon", "subCategory" -> {
                        value.let { it as? Int }.let {
                            if (it != null)
                                result = buildActionHolder(it, collected, mission)
                        }
                    }
                }
            }
            "userAchievements" -> {
                result = when (mission.action?.onWhat) {
                    "completeAllDailyMissions" -> {
                        value.let { it as? Int }.let {
                            if (it != null)
                                buildThreeStepHolder(it, collected, mission)
                            else
                                null
                        }
                    }
                    "completeAllWeeklyMissions" -> {
                        value.let { it as? Int }.let {
                            if (it != null)
                                buildThreeStepHolder(it, collected, mission)
                            else
                                null
                        }
                    }
                    else -> null
                }
            }
        }

        return result
    }

    /**
     * Changes the mission's title in place and returns the same object. For example, "Win [COUNT]
     * games" with an action count of 5.0 becomes "Win 5 games", because "%.0f" rounds to no
     * decimals. A null title maps to -100 and is left as it is.
     */
    private fun withCountInTitle(mission: Mission): Mission {
        if ((mission.title?.indexOf("[COUNT]") ?: -100) > -1) {
            mission.title = mission.title?.replace("[COUNT]", String.format("%.0f", mission.getActionCount()))
        }

        return  mission
    }

    /**
     * Reads the count from a count-by-params response and gives 0 for a null response or a
     * ClassCastException. Other exceptions, including a failed cast on the next line, reach the
     * caller's catch, which returns null.
     */
    private fun toCount(value: Any?): Int {
        val element = value as JsonElement?

        return try {
            element?.asInt ?: 0
        } catch (error: ClassCastException) {
            0
        }
    }

    /**
     * Counts completed trivia games for the four triviaGames onWhat kinds. Each kind adds its own
     * filters: userWon for wins, and subCategoryId for the sub-category kinds. The date window is
     * added only for daily or weekly schedules.
     */
    private suspend fun queryTriviaGames(mission: Mission): Int? {
        try {
            var milliseconds_startStartDate: Long? = null
            var milliseconds_endStartDate: Long? = null

            // Any other schedule, such as a lifetime mission, leaves both bounds null. The request
            // then has no date filters and counts over all time.
            if (mission.schedule == "daily") {
                milliseconds_startStartDate = DateTime(startOfDaily).millis
                milliseconds_endStartDate = DateTime(endOfDaily).millis
            } else if (mission.schedule == "weekly") {
                milliseconds_startStartDate = DateTime(startOfWeekly).millis
                milliseconds_endStartDate = DateTime(endOfWeekly).millis
            }

            // A null onWhat exits at once with null, before any request is made.
            when (mission.action?.onWhat ?: return null) {
                "rouletteComplete" -> {
                    val params = hashMapOf<String, String>()
                    params["isCompleted"] = "true"

                    if (milliseconds_endStartDate.isNotNull() && milliseconds_startStartDate.isNotNull()) {
                        params["greaterThanDate"] = milliseconds_endStartDate.toString()
                        params["lessThanDate"] = milliseconds_startStartDate.toString()
                    }

                    return toCount(api.getList("trivia-games/count-by-params", "MissionsViewModel","queryTriviaGames - rouletteComplete", params))
                }
                "triviaWon" -> {
                    val params = hashMapOf<String, String>()
                    params["isCompleted"] = "true"
                    params["userWon"] = "true"

                    if (milliseconds_endStartDate.isNotNull() && milliseconds_startStartDate.isNotNull()) {
                        params["greaterThanDate"] = milliseconds_endStartDate.toString()
                        params["lessThanDate"] = milliseconds_startStartDate.toString()
                    }

                    return toCount(api.getList("trivia-games/count-by-params", "MissionsViewModel", "queryTriviaGames - triviaWon", params))
                }
                "subCategoryWon" -> {
                    val params = hashMapOf<String, String>()
                    params["isCompleted"] = "true"
                    params["userWon"] = "true"
                    // A missing action id is sent as an empty subCategoryId, not left out.
                    params["subCategoryId"] = mission.action?.id ?: ""

                    if (milliseconds_endStartDate.isNotNull() && milliseconds_startStartDate.isNotNull()) {
                        params["greaterThanDate"] = milliseconds_endStartDate.toString()
                        params["lessThanDate"] = milliseconds_startStartDate.toString()
                    }

                    return toCount(api.getList("trivia-games/count-by-params", "MissionsViewModel","queryTriviaGames - subCategoryWon", params))
                }
                "subCategory" -> {
                    val params = hashMapOf<String, String>()
                    params["isCompleted"] = "true"
                    params["subCategoryId"] = mission.action?.id ?: ""

                    if (milliseconds_endStartDate.isNotNull() && milliseconds_startStartDate.isNotNull()) {
                        params["greaterThanDate"] = milliseconds_endStartDate.toString()
                        params["lessThanDate"] = milliseconds_startStartDate.toString()
                    }

                    return toCount(api.getList("trivia-games/count-by-params", "MissionsViewModel","queryTriviaGames - subCategory", params))
                }
                else -> {
                    return null
                }
            }
        } catch (error: Throwable) {
            return null
        }
    }

    /**
     * Uses the same window rules as queryTriviaGames, but counts created templates on the
     * trivia-templates endpoint. Only "createdTriviaPVP" is handled.
     */
    private suspend fun queryTriviaGamesTemplates(mission: Mission): Int? {
        try {
            var milliseconds_startStartDate: Long? = null
            var milliseconds_endStartDate: Long? = null

            if (mission.schedule == "daily") {
                milliseconds_startStartDate = DateTime(startOfDaily).millis
                milliseconds_endStartDate = DateTime(endOfDaily).millis
            } else if (mission.schedule == "weekly") {
                milliseconds_startStartDate = DateTime(startOfWeekly).millis
                milliseconds_endStartDate = DateTime(endOfWeekly).millis
            }

            when (mission.action?.onWhat ) {
                "createdTriviaPVP" -> {
                    val params = hashMapOf<String, String>()
                    if (milliseconds_endStartDate.isNotNull() && milliseconds_startStartDate.isNotNull()) {
                        params["greaterThanDate"] = milliseconds_endStartDate.toString()
                        params["lessThanDate"] = milliseconds_startStartDate.toString()
                    }

                    return toCount(api.getList("trivia-templates/count-by-params", "MissionsViewModel","queryTriviaGamesTemplates - createdTriviaPVP", params))
                }
                else -> {
                    return null
                }
            }
        } catch (error: Throwable) {
            return null
        }
    }

    /**
     * Answers from local preferences alone, with no network call, so it is not a suspend function.
     */
    private fun checkUserMission(mission: Mission): Boolean? {
        return when (mission.action?.onWhat) {
            "isConnectedToFacebook" -> {
                // A missing IS_ANONYMOUS flag defaults to true, so the mission reads as not
                // connected.
                return !userPreferences.getBoolean("IS_ANONYMOUS", true)
            }
            "hasPremiumPack" -> {
                // The mission counts as done with the premium package. It also counts as done when
                // its prize names an avatar and the user owns the avatars package; that second
                // flag is only read when the prize names an avatar.
                val hasPremiumPackage = hasPremiumPackage()
                val hasAvatar = mission.prize?.avatar?.isNotBlank() == true
                var hasAllAvatars = false

                if (hasAvatar) {
                    hasAllAvatars = hasAvatarsPackage()
                }

                return hasPremiumPackage || hasAllAvatars
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Its result depends on missionHolders. For example, daily holders with progress 100, 100 and
     * 40 give 2.
     */
    private fun countCompletedMissions(mission: Mission): Int? {
        when (mission.action?.onWhat) {
            "completeAllDailyMissions" -> {
                val dailyMissions = missionHolders["daily"]

                return dailyMissions?.count { missionVH: MissionViewHolder -> missionVH.progress == 100 } ?: 0
            }
            "completeAllWeeklyMissions" -> {
                val weeklyMissions = missionHolders["weekly"]

                return weeklyMissions?.count { missionVH: MissionViewHolder -> missionVH.progress == 100 } ?: 0
            }
            else -> {
                return null
            }
        }
    }

    private fun hasAvatarsPackage(): Boolean {
        return userPreferences.getBoolean("HAS_AVATARS_PACKAGE", false)
    }

    /**
     * Decides whether the user bought this sub-category. A missing, unreadable or wrongly typed
     * stored list is logged and treated as empty, so the answer is false.
     */
    private fun hasIapSubCategory(subCategoryId: String): Boolean {
        var iapCategories: List<String>

        try {
            val type = SharedPreferencesGlobalKeysHelper.getStringListType()
            iapCategories = PreferenceHelper.getObject<List<String>>(userPreferences, "IAP_SUB_CATEGORIES", type!!)!! as List<String>
        } catch (e: Exception) {
            iapCategories = mutableListOf()

            Timber.e("ERROR: getting iap subcaetegories purchases")
        }

        return iapCategories.contains(subCategoryId)
    }

    private fun hasPremiumPackage(): Boolean {
        return userPreferences.getBoolean("HAS_PREMIUM_PACKAGE", false)
    }

    /**
     * Stores the id set for a schedule type, for example under "LATEST_DAILY_MISSIONS".
     */
    private fun updateMissionCache(type: String, missionsIDs: List<String>) {
        // Sorting makes the string independent of fetch order, so ids ["b","a"] and ["a","b"] both
        // give "a|b" and do not reset the flag.
        val latestMissions = missionsIDs.sorted().joinToString("|") // create a string of the latest mission ids
        val oldLatestMissions = cachePreferences.getString("LATEST_${type.uppercase(Locale.getDefault())}_MISSIONS", "") // get ids of missions previously fetched

        // The completed flag is only ever written false. A mismatch with the stored string resets it
        // for that type and stores the new string.
        if (latestMissions != oldLatestMissions) { // if new missions were fetched, set compleated to false
            cachePreferences.edit().apply {
                putBoolean("ALL_${type.uppercase(Locale.getDefault())}_MISSIONS_COMPLETED", false)
                putString("LATEST_${type.uppercase(Locale.getDefault())}_MISSIONS", latestMissions)
            }.commit()
        }
    }

    /**
     * A mission counts as collected only when the repository returns a non-empty JSON array. A
     * null response, a non-array or an empty array gives false, and the returns inside let exit
     * the whole function.
     */
    suspend fun checkIfMissionCollected(mission: Mission, startDate: Date?, endDate: Date?): Boolean {
        var queryString = "?missionId=${mission.id}"

        if (startDate != null && endDate != null) {
            // The window is added only when both dates are given, for example
            // "?missionId=7&startMissionsWindow=1000&endMissionsWindow=2000". Otherwise the check
            // is not limited to a time span.
            queryString += "&startMissionsWindow=${startDate.time}&endMissionsWindow=${endDate.time}"
        }

        return ((missionRepo.checkAchievementCollected(queryString) as JsonElement?)?.let {
            if (it.isJsonArray) {
                if (it.asJsonArray?.isEmpty == false) return true
            }

            return false
        } ?: false)
    }

    /**
     * Builds the holders concurrently inside coroutineScope. awaitAll keeps the input order, and
     * filterNotNull drops missions that have no holder.
     */
    suspend fun getMissionViewHolders(missions: List<Mission>, startDate: Date? = null, endDate: Date? = null): List<MissionViewHolder> {
        return coroutineScope {
            // The collection check is not wrapped in a try. If it throws for one mission,
            // coroutineScope cancels the others and the exception reaches the caller.
            missions.map { mission ->
                async {
                    val collected = checkIfMissionCollected(mission, startDate, endDate)
                    buildMissionHolder(missionController(mission), collected, mission)
                }
            }.awaitAll().filterNotNull()
        }
    }

    /**
     * Builds the payload that is sent when a mission is collected, from the mission's id, prize
     * and onWhat.
     */
    private fun buildAchievement(mission: Mission): Achievement {
        val achievement = Achievement()

        achievement.apply {
            missionId = mission.id
            // When no current user id is stored, the literal "ERROR" is sent as the user id.
            userId = userPreferences.getString("CURRENT_USER_ID", "ERROR")
            prize = mission.prize
            onWhat = mission.action?.onWhat
        }

        return achievement
    }

    /**
     * A repository failure is logged and posts nothing. A null or empty result also posts nothing
     * and leaves the cache untouched.
     */
    private fun fetchDailyMissions() {
        val scope = CoroutineScope(Dispatchers.IO)

        scope.launch {
            val missions = try {
                missionRepo.getDailyMissions()
            } catch (e: Throwable) {
                Timber.e(e)
                null
            }

            // The titles are filled before posting, so observers get the substituted text.
            val missionsWithTitle: List<Mission> = missions?.map { withCountInTitle(it) } ?: return@launch

            if (missionsWithTitle.isNullOrEmpty()) return@launch

            // LiveData value must be set on the main thread, so the post switches context. The
            // cache write after it stays on IO because commit writes synchronously.
            withContext(Dispatchers.Main) {
                missionsEvent.value = LiveDataEvent(missionsWithTitle)
            }

            // update missions cache
            updateMissionCache("daily", missionsWithTitle.map { it.id })
        }
    }

    /**
     * Follows the same steps as fetchDailyMissions, but posts to missionsLiveData and updates the
     * "lifetime" cache keys.
     */
    private fun fetchLifetimeMissions() {
        val scope = CoroutineScope(Dispatchers.IO)

        scope.launch {
            val missions = try {
                missionRepo.getLifetimeMissions()
            } catch (e: Throwable) {
                Timber.e(e)
                null
            }

            val missionsWithTitle: List<Mission> = missions?.map { withCountInTitle(it) } ?: return@launch

            if (missionsWithTitle.isNullOrEmpty()) return@launch

            withContext(Dispatchers.Main) {
                missionsLiveData.value = LiveDataEvent(missionsWithTitle)
            }

            // update missions cache
            updateMissionCache("lifetime", missionsWithTitle.map { it.id })
        }
    }

    /**
     * Follows the same steps as fetchDailyMissions, but posts to activeMissionsLiveData and
     * updates the "weekly" cache keys.
     */
    private fun fetchWeeklyMissions() {
        val scope = CoroutineScope(Dispatchers.IO)

        scope.launch {
            val missions = try {
                missionRepo.getWeeklyMissions()
            } catch (e: Throwable) {
                Timber.e(e)
                null
            }

            val missionsWithTitle: List<Mission> = missions?.map { withCountInTitle(it) } ?: return@launch

            if (missionsWithTitle.isNullOrEmpty()) return@launch

            withContext(Dispatchers.Main) {
                activeMissionsLiveData.value = LiveDataEvent(missionsWithTitle)
            }

            // update missions cache
            updateMissionCache("weekly", missionsWithTitle.map { it.id })
        }
    }

    /**
     * Picks at most one navigation event from the mission's action. The checks run in a fixed
     * order: collected, premium-pack mission, missing sub-category id, locked sub-category, and
     * then a plain trivia game.
     */
    fun onMissionClicked(missionVH: MissionViewHolder) {
        fun parseAction(): Triple<String, String, String?> {
            // The cast throws if meta is not a Mission.
            return missionVH.meta.let {
                val mission = it as Mission

                val action = mission.action
                val onWhat =  action?.onWhat ?: ""
                val collection =  action?.collection ?: ""
                val id = action?.id

                return Triple<String, String, String?>(onWhat,collection,id)
            }
        }

        val (onWhat, collection, subCategoryId) = parseAction()

        // Collected missions are ignored.
        if (missionVH.collected) return

        // A "users"/"hasPremiumPack" mission always leads to the locked-avatar screen, even when
        // it has an id.
        if (onWhat == "hasPremiumPack" && collection == "users") {
            navigationEvent.value = LiveDataEvent(MissionsNavigation.LockedAvatar)

            return
        }

        // Only a null id reaches this branch. An empty id passes through and matches none of the
        // later branches, so nothing is emitted.
        if (subCategoryId == null) {
            navigationEvent.value = LiveDataEvent(MissionsNavigation.NoSubCategoryTriviaGame)

            return
        }

        // This is true only for a sub-category that is known and locked, when the user has no
        // premium package and has not bought it. If subCategories has not loaded yet, it is false
        // and the tap opens the game directly.
        val showLockedDialog =
            (subCategories[subCategoryId]?.isLocked ?: false) && !hasPremiumPackage() && !hasIapSubCategory(subCategoryId)

        // For example, id "abc" that is locked, with no premium and no stored purchase, leads to
        // the locked-category dialog rather than the game.
        if (subCategoryId.isNotEmpty() && collection == "triviaGames" && subCategories.containsKey(subCategoryId) && showLockedDialog) {
            try {
                navigationEvent.value = LiveDataEvent(
                    MissionsNavigation.LockedCategoryTriviaGame(
                        subCategories[subCategoryId]!!
                    )
                )
            } catch (e: Throwable) {
                Timber.e(e)
            }

            return
        }

        if (subCategoryId.isNotEmpty() && collection == "triviaGames") {
            navigationEvent.value = LiveDataEvent(MissionsNavigation.SubCategoryTriviaGame(subCategoryId))
            return
        }
    }

    /**
     * Collects the mission's prize. The view is disabled while collectUserAchievement runs on IO,
     * then re-enabled on the main thread after success or failure; a failure also shows the
     * connection toast.
     */
    fun onMissionAction(view: View?, missionViewHolder: MissionViewHolder, binding: Any) {
        val context = view?.context
        // Disabling first blocks repeated taps from sending the same achievement twice while the
        // request is in flight.
        view?.isEnabled = false
        val meta = missionViewHolder.meta
        val mission = meta as Mission?

        if (mission == null) {
            context?.let { c: Context -> CustomToast.show(c, connectionErrorMessage, ToastType.WARNING) }
            return
        }

        val achievement = buildAchievement(mission)

        context?.let { c: Context -> c.vibrate(30) }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                collectUserAchievement(achievement, view, missionViewHolder, binding, context, mission)

                withContext(Dispatchers.Main) {
                    view?.isEnabled = true
                }
            } catch (e: Throwable) {
                Timber.e(e)

                withContext(Dispatchers.Main) {
                    view?.isEnabled = true
                    context?.let { c: Context -> CustomToast.show(c, connectionErrorMessage, ToastType.WARNING) }
                }
            }
        }
    }

    /**
     * Starts the three mission fetches and the sub-category load, which all run concurrently with
     * no set order among them.
     */
    fun loadMissions() {
        fetchDailyMissions()
        fetchWeeklyMissions()
        fetchLifetimeMissions()

        getActiveSubCategories()
    }

    /**
     * Maps sub-category id to SubCategory. It is replaced as a whole when loading finishes, and
     * stays empty until then.
     */
    var subCategories: Map<String, SubCategory> = emptyMap()

    /**
     * A null result or any error leaves an empty map, so no sub-category is treated as locked.
     */
    fun getActiveSubCategories() {
        viewModelScope.launch(Dispatchers.IO) {
            subCategories = try {
                // The map keeps the sorted order. For a duplicated id, the later entry in index
                // order wins.
                subCategoryRepo.getActiveSubCategories()
                    ?.sortedBy {
                        it.index
                    }
                    ?.associateBy {
                        it.id
                    } ?: emptyMap()
            } catch (error: Throwable) {
                Timber.d(error, "Error at getActiveSubCategories() in MissionsViewModel")

                mapOf()
            }
        }

        runCatching {
            Timber.e("Error at getActiveSubCategories() in MissionsViewModel")
        }
    }

    /**
     * Opens both preference files by name. The fields declared above are only usable after this
     * block runs.
     */
    init {
        cachePreferences = PreferenceHelper.getPreferences(application, "cache_preferences")
        userPreferences = PreferenceHelper.getPreferences(application, "user_preferences")
    }
}
