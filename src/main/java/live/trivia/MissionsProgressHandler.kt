package live.trivia

import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.missions.Mission
import live.trivia.utils.liveData.LiveDataEvent
import timber.log.Timber

/**
 * Invoked with mission events. The flags are shared Ref cells, so writes here are visible to every
 * other holder of the same refs.
 */
internal class MissionsProgressHandler(
    private val canCollect: Ref.BooleanRef,
    private val dailyDone: Ref.BooleanRef,
    private val weeklyDone: Ref.BooleanRef,
    private val activity: MainActivity,
) : (LiveDataEvent<List<Mission>>) -> Unit {
    override fun invoke(missionsEvent: LiveDataEvent<List<Mission>>) {
        try {
            if (!missionsEvent.isHandled) {
                val missionEntities: List<Mission> = missionsEvent.getContentOrNull()?.toList() ?: emptyList()
                // No missions means nothing to collect. Show the message only if the daily or
                // weekly set is done; otherwise go to home.
                if (missionEntities.isNullOrEmpty()) {
                    canCollect.element = false
                    if (dailyDone.element || weeklyDone.element) activity.showMessage(R.id.homeFragment, 0, false) else activity.selectBottomNavItemOf(
                        R.id.homeFragment
                    )
                } else {
                    // Runs on IO and passes the same Ref cells so collectMissionsProgress can
                    // update the flags.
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
            Timber.c(e)
        }
    }
}
