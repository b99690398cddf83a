/*
 * Exposes four observable states for a progress screen (active avatars, power-ups, a combined
 * daily-plus-weekly mission progress count and a lifetime count), each filled by its own load
 * method. Every load method launches a coroutine in viewModelScope on Dispatchers.IO, posts a
 * loading state, then posts either the fetched result or the caught Throwable to its matching
 * holder. The methods share only the date helper, so they can be called in any order and repeated.
 */
package live.trivia.progress

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import live.trivia.base.ViewModelStateFactory
import live.trivia.entities.Avatar
import live.trivia.entities.PowerUp
import live.trivia.missions.MissionsDateUtils
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.MissionRepo
import live.trivia.repositories.PowerUpsRepo

@ExperimentalCoroutinesApi
class ProgressViewModel(
    private val application: Application,
    private val avatarsRepo: AvatarRepo,
    private val missionRepo: MissionRepo,
    private val powerUpsRepo: PowerUpsRepo
) : ViewModel() {


    /**
     * Each holder is written only by its own load method below, so observers see a loading state
     * followed by data or an error.
     */
    val avatarsState = ViewModelStateFactory<List<Avatar>>()
    val powerUpsState = ViewModelStateFactory<List<PowerUp>>()
    val dailyWeeklyProgressState = ViewModelStateFactory<Int>()
    val lifetimeProgressState = ViewModelStateFactory<Int>()

    private val missionsDateUtils = MissionsDateUtils()

    fun loadAvatars() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                avatarsState.postState(ViewModelStateFactory.State(isLoading = true))
                // A null from the repository is posted as an empty list rather than as an error.
                val avatars = avatarsRepo.getActiveAvatars() ?: listOf()

                avatarsState.postState(ViewModelStateFactory.State(data = avatars))
            } catch (t: Throwable) {
                avatarsState.postState(ViewModelStateFactory.State(error = t))
            }
        }
    }

    fun loadDailyWeeklyMissionsProgressCount() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The daily window runs from the last reset to the next one, each sent as the
                // .time value the date helper returns.
                val urlRouteDaily = "?schedule=daily" +
                        "&startMissionsWindow=${missionsDateUtils.getResetTime().time}" +
                        "&endMissionsWindow=${missionsDateUtils.getNextResetTime().time}"

                // The week bounds are nullable; a null bound is written into the query as the text
                // null.
                val urlRouteWeekly = "?schedule=weekly" +
                        "&startMissionsWindow=${missionsDateUtils.getWeekStart()?.time}" +
                        "&endMissionsWindow=${missionsDateUtils.getWeekEnd()?.time}"

                val apiRoutes = listOf<String>(urlRouteDaily, urlRouteWeekly)
                // Loading is posted only after both routes are built, so an exception from the
                // date helper goes straight to the error state with no loading state first.
                dailyWeeklyProgressState.apply { postState(ViewModelStateFactory.State(isLoading = true)) }
                // Inside coroutineScope the two requests run in parallel; if either throws, the
                // other is cancelled and the exception reaches the catch below.
                coroutineScope {
                    val progressList = apiRoutes.map { route ->
                        async { missionRepo.checkMissionsProgressCount(route) }
                    }.awaitAll()
                    // The posted value is the sum of both counts, e.g. 3 daily and 5 weekly posts
                    // 8.
                    dailyWeeklyProgressState.postState(ViewModelStateFactory.State(data = progressList.sum()))
                }
            } catch (t: Throwable) {
                dailyWeeklyProgressState.postState(ViewModelStateFactory.State(error = t))
            }
        }
    }

    fun loadLifetimeMissionsProgressCount() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                lifetimeProgressState.postState(ViewModelStateFactory.State(isLoading = true))
                // The lifetime route carries no time window, unlike the daily and weekly ones.
                val count = missionRepo.checkMissionsProgressCount("?schedule=lifetime")
                lifetimeProgressState.postState(ViewModelStateFactory.State(data = count))
            } catch (t: Throwable) {
                lifetimeProgressState.postState(ViewModelStateFactory.State(error = t))
            }
        }
    }

    fun loadPowerUps() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                powerUpsState.postState(ViewModelStateFactory.State(isLoading = true))
                // As with avatars, a null power-up list is posted as empty data.
                val powerUpsList = powerUpsRepo.getPowerUps() ?: listOf()

                powerUpsState.postState(ViewModelStateFactory.State(data = powerUpsList))
            } catch (t: Throwable) {
                powerUpsState.postState(ViewModelStateFactory.State(error = t))
            }
        }
    }
}
