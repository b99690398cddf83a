/*
 * Handles weekly missions. It pulls out the completeAllWeeklyMissions entry, converts the
 * remaining missions to holders using the weekly start and end dates, caches them under "weekly",
 * and then sets the shared all-completed flag and the badge on the main thread. The entry is
 * removed from the list passed in, so the caller's list changes. The caller's dispatcher runs the
 * conversion; only the final step switches to Main.
 */
package live.trivia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import live.trivia.missions.Mission

class WeeklyMissionsCompletion(
    private val missions: MutableList<Mission>,
    private val activity: MainActivity,
    private val allCompleted: Ref.BooleanRef,
    private val dailyFlag: Ref.BooleanRef,
    private val weeklyFlag: Ref.BooleanRef
) {
    suspend fun complete() {
        val missionsTrackerViewModel = activity.missionsTrackerViewModel
        val completeAll = missions.firstOrNull {
            it.action?.onWhat == "completeAllWeeklyMissions"
        }
        completeAll?.let {
            missions.remove(it)
        }
        val normalVHs = missionsTrackerViewModel.missionEntityToMissionViewHolder(
            missions,
            missionsTrackerViewModel.weeklyEndDate,
            missionsTrackerViewModel.weeklyStartDate
        )
        missionsTrackerViewModel.holdersByPeriod["weekly"] = normalVHs
        val all = if (completeAll != null) {
            normalVHs + missionsTrackerViewModel.missionEntityToMissionViewHolder(
                listOf(completeAll),
                missionsTrackerViewModel.weeklyEndDate,
                missionsTrackerViewModel.weeklyStartDate
            )
        } else normalVHs
        // True when at least one holder, including the complete-all one, has progress 100 and is
        // not yet collected.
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
