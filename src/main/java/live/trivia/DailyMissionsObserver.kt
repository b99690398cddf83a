/*
 * Reacts to daily mission events by deciding whether MainActivity removes or updates one badge.
 * Three BooleanRef flags are shared by reference: this class writes the all-completed flag and
 * only reads the daily and weekly flags. An empty event is decided at once on the calling thread.
 * A non-empty event is turned into holders on an IO coroutine in the activity's lifecycle scope,
 * cached under "daily", and the badge is then decided on Main.
 */
package live.trivia

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import live.trivia.missions.Mission
import live.trivia.utils.liveData.LiveDataEvent
import timber.log.Timber

class DailyMissionsObserver(
    private val allCompleted: Ref.BooleanRef,
    private val dailyFlag: Ref.BooleanRef,
    private val weeklyFlag: Ref.BooleanRef,
    private val activity: MainActivity
) {
    fun handleMissions(event: LiveDataEvent<List<Mission?>?>) {
        try {
            // Events whose content was already handled are skipped.
            if (!event.handled) {
                // Nulls are dropped and the list is copied, so the removal below leaves the
                // event's content untouched.
                val missions = event.getContent()?.filterNotNull()?.toMutableList()
                if (missions.isNullOrEmpty()) {
                    allCompleted.element = false
                    if (!dailyFlag.element && !weeklyFlag.element) {
                        activity.removeBadge(2131362705)
                    } else {
                        activity.updateBadge(2131362705, 0, false)
                    }
                } else {
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        val missionsTrackerViewModel = activity.missionsTrackerViewModel
                        val completeAll = missions.firstOrNull {
                            it.action?.onWhat == "completeAllDailyMissions"
                        }
                        completeAll?.let {
                            missions.remove(it)
                        }
                        val normalVHs = missionsTrackerViewModel.missionEntityToMissionViewHolder(
                            missions,
                            missionsTrackerViewModel.dailyEndDate,
                            missionsTrackerViewModel.dailyStartDate
                        )
                        // Only the ordinary missions are cached here; the completeAllDailyMissions
                        // holder counts only toward the badge decision.
                        missionsTrackerViewModel.holdersByPeriod["daily"] = normalVHs
                        val all = if (completeAll != null) {
                            normalVHs + missionsTrackerViewModel.missionEntityToMissionViewHolder(
                                listOf(completeAll),
                                missionsTrackerViewModel.dailyEndDate,
                                missionsTrackerViewModel.dailyStartDate
                            )
                        } else normalVHs
                        // True if any holder is finished but uncollected. For example, with three
                        // holders where only the complete-all one has progress 100 and collected
                        // false, the result is true.
                        val newAllCompleted = all.any { it != null && it.progress == 100 && !it.collected }
                        withContext(Dispatchers.Main) {
                            allCompleted.element = newAllCompleted
                            if (!allCompleted.element && !dailyFlag.element && !weeklyFlag.element) {
                                activity.removeBadge(2131362705)
                            } else {
                                activity.updateBadge(2131362705, 0, false)
                            }
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // Only exceptions thrown synchronously are logged here, since the launched coroutine
            // body runs outside this try.
            Timber.e(exception)
        }
    }
}
