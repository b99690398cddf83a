/*
 * Handles the power-up popup's use-avatar button. It gives haptic feedback, logs a Firebase click
 * event, starts the callback's job and then dismisses the popup.
 */
package live.trivia.popups

import android.view.View
import kotlinx.coroutines.Job
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.ui.vibrate

internal class PowerUpPopupUseAvatarClick(
    private val callback: () -> Job,
    private val builder: GamePopup.Builder
) : (View) -> Unit {
    override fun invoke(view: View) {
        view.context.vibrate(30L)

        AnalyticsLogger.logEvents(listOf(
            mapOf(
                "provider" to "firebase",
                "eventName" to "power_up_popup_use_avatar_clicked"
            )
        ))

        // The returned Job is ignored and not awaited, so the popup closes while that work may
        // still be running.
        callback()
        builder.gamePopup.dismiss()
    }
}
