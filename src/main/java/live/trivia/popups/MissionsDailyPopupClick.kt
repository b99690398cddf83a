/*
 * Click handler for the daily missions popup. It logs a Firebase "see progress" event first, then
 * runs the optional callback, and dismisses the builder's popup last.
 */
package live.trivia.popups

import android.view.View
import live.trivia.utils.analyticsEvents.AnalyticsLogger

internal class MissionsDailyPopupClick(
    private val callback: (() -> Unit)?,
    private val builder: GamePopup.Builder
) : (View) -> Unit {
    override fun invoke(view: View) {
        AnalyticsLogger.logEvents(listOf(
            mapOf(
                "provider" to "firebase",
                "eventName" to "daily_missions_popup_see_progress_click"
            )
        ))
        callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
