/*
 * Sends a server achievement to the mission repository without its id and achieveAt fields. Then,
 * on the main thread, it marks the view holder collected, flushes the row binding, logs an
 * analytics event and plays a celebration animation. Any failure re-enables the collect view and
 * shows a connection warning. Whatever the outcome, the finally block refreshes the missions event
 * and both mission live data holders on the main thread.
 */
package live.trivia.missions

import android.content.Context
import android.view.View
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import live.trivia.databinding.LifetimeMissionAvatarBinding
import live.trivia.databinding.LifetimeMissionStarsBinding
import live.trivia.databinding.MissionStarsBinding
import live.trivia.utils.TriviaAnimation
import live.trivia.utils.getActivity
import live.trivia.utils.playLottieAnimation
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.liveData.refresh
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import timber.log.Timber

internal suspend fun MissionsViewModel.collectUserAchievement(serverUserAchievement: Achievement, collectView: View?, collectViewHolder: MissionViewHolder, collectBinding: Any?, context: Context?, mission: Mission) {
    try {
        // Round-trips the achievement through Gson to get an editable JsonObject; if the result is
        // not an object, the cast throws into the outer catch.
        val achievementJson = GsonBuilder().setLenient().create().fromJson(Gson().toJson(serverUserAchievement), JsonElement::class.java) as JsonObject
        // Only the fields other than id and achieveAt reach createAchievement.
        achievementJson.remove("id")
        achievementJson.remove("achieveAt")
        missionRepo.createAchievement(achievementJson)
        // View and binding work runs on the main thread; with a null collectView, only the finally
        // refresh follows the repository call.
        withContext(Dispatchers.Main) {
            if (collectView != null) {
                collectViewHolder.collected = true

                // Try each binding type in turn
                try {
                    (collectBinding as MissionStarsBinding).executePendingBindings()
                    context.getActivity()?.let { it.playLottieAnimation(TriviaAnimation.StarExplosion) }

                    AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "${mission.schedule}_mission_collected", "params" to mapOf("mission_id" to mission.id, "stars" to (mission.prize?.stars ?: 0)))))
                } catch (cce: ClassCastException) {
                    // A failed cast falls through to the next binding type; if collectBinding
                    // matches none of the three, the last cast throws to the outer catch after
                    // collected was already set.
                    try {
                        (collectBinding as LifetimeMissionAvatarBinding).executePendingBindings()
                        AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "lifetime_mission_collected", "params" to mapOf("mission_id" to mission.id, "stars" to (mission.prize?.stars ?: 0)))))
                        collectView.context.getActivity()?.let {
                            // The avatar animation plays only when the prize names an avatar.
                            mission.prize?.avatarName?.let { avatarName -> it.playLottieAnimation(TriviaAnimation.AvatarAchievement(avatarName)) }
                        }
                    } catch (cce: ClassCastException) {
                        (collectBinding as LifetimeMissionStarsBinding).executePendingBindings()
                        AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "lifetime_mission_collected", "params" to mapOf("mission_id" to mission.id, "stars" to (mission.prize?.stars ?: 0)))))
                        context.getActivity()?.let { it.playLottieAnimation(TriviaAnimation.StarExplosion) }
                    }
                }
            }
        }
    } catch (e: Throwable) {
        withContext(Dispatchers.Main) {
            collectView?.isEnabled = true
            context?.let { CustomToast.show(it, connectionErrorMessage, ToastType.WARNING) }
        }
        // The exception is logged and swallowed, so the caller never sees it.
        Timber.e(e)
    } finally {
        withContext(Dispatchers.Main) {
            missionsEvent.refresh()
            activeMissionsLiveData.refresh()
            missionsLiveData.refresh()
        }
    }
}
