/*
 * Does the same badge decision for an event whose list and items may be null. Null entries are
 * dropped first, so a list of only nulls takes the empty path. The empty path clears canCollect at
 * once. The non-empty path hands off to collectMissionsProgress on an IO coroutine, which maps the
 * missions and then switches to Main itself to write the shared flag and badge.
 */
package live.trivia

import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.missions.Mission
import live.trivia.utils.liveData.LiveDataEvent
import timber.log.Timber

internal class MissionsProgressHandler(
    private val canCollect: Ref.BooleanRef,
    private val dailyDone: Ref.BooleanRef,
    private val weeklyDone: Ref.BooleanRef,
    private val activity: MainActivity,
) : (LiveDataEvent<List<Mission?>?>) -> Unit {
    override fun invoke(missionsEvent: LiveDataEvent<List<Mission?>?>) {
        try {
            if (!missionsEvent.handled) {
                // For example, content [null, m1, null] becomes [m1], and null content becomes an
                // empty list.
                val missionEntities: List<Mission> = missionsEvent.getContent()?.filterNotNull() ?: emptyList()
                if (missionEntities.isNullOrEmpty()) {
                    canCollect.element = false
                    if (dailyDone.element || weeklyDone.element) activity.updateBadge(R.id.homeFragment, 0, false) else activity.removeBadge(
                        R.id.homeFragment
                    )
                } else {
                    // The mapping runs on this IO coroutine, and collectMissionsProgress moves to
                    // Main on its own.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        collectMissionsProgress(
                            missionEntities,
                            activity,
                            canCollect,
                            dailyDone,
                            weeklyDone,
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}

/**
 * Works out from the given missions whether any can be collected, then sets canCollect and the
 * badge on Main. Lifetime missions have no window, so no dates are passed.
 */
internal suspend fun collectMissionsProgress(
    missions: List<Mission>,
    activity: MainActivity,
    canCollect: Ref.BooleanRef,
    dailyDone: Ref.BooleanRef,
    weeklyDone: Ref.BooleanRef,
) {
    // a mission can be collected once it is complete and not collected yet
    val can = activity.missionsTrackerViewModel
        .missionEntityToMissionViewHolder(missions, null, null)
        .any { it != null && it.progress == 100 && !it.collected }
    // The result is applied on Main because badge changes touch views.
    withContext(Dispatchers.Main) {
        canCollect.element = can
        // For example, dailyDone false, weeklyDone false and can true keep the badge; all three
        // false remove it.
        if (dailyDone.element || weeklyDone.element || can) activity.updateBadge(R.id.homeFragment, 0, false)
        else activity.removeBadge(R.id.homeFragment)
    }
}
