/*
 * Decides, from a one-shot event of cached missions, whether the home tab badge should show. The
 * three BooleanRef holders are shared by reference with the caller, so this handler writes
 * canCollect and reads dailyDone and weeklyDone, which other code sets. An empty list clears
 * canCollect right away. A non-empty list is mapped on the IO dispatcher, and the flag and badge
 * are set only after switching back to Main. Events already marked handled are skipped.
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

internal class MissionsProgressFallbackHandler(
    private val canCollect: Ref.BooleanRef,
    private val dailyDone: Ref.BooleanRef,
    private val weeklyDone: Ref.BooleanRef,
    private val activity: MainActivity,
) : (LiveDataEvent<List<Mission>>) -> Unit {
    override fun invoke(missionsLocalCacheEvent: LiveDataEvent<List<Mission>>) {
        try {
            if (!missionsLocalCacheEvent.handled) {
                val missionEntities: List<Mission> = missionsLocalCacheEvent.getContent() ?: emptyList()
                if (missionEntities.isNullOrEmpty()) {
                    canCollect.element = false
                    // With nothing to collect, the badge still stays if the daily or weekly flag
                    // is set; otherwise it is removed.
                    if (dailyDone.element || weeklyDone.element) activity.updateBadge(R.id.homeFragment, 0, false) else activity.removeBadge(
                        R.id.homeFragment
                    )
                } else {
                    // Badge changes touch views, so the result is applied inside the Main block
                    // below.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        // a mission can be collected once it is complete and not collected yet
                        val can = activity.missionsTrackerViewModel
                            .missionEntityToMissionViewHolder(missionEntities, null, null)
                            .any { it != null && it.progress == 100 && !it.collected }

                        withContext(Dispatchers.Main) {
                            canCollect.element = can
                            if (dailyDone.element || weeklyDone.element || can) activity.updateBadge(
                                R.id.homeFragment, 0, false
                            ) else activity.removeBadge(
                                R.id.homeFragment
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Only errors from reading the event or starting the coroutine land here, not errors
            // thrown inside the launched block.
            Timber.e(e)
        }
    }
}
