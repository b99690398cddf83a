/*
 * Click handler for a popup button: it passes one analytics event map to
 * AnalyticsLogger.logEvents, then runs the optional callback, then dismisses the builder's popup.
 */
package live.trivia.popups

import android.view.View
import live.trivia.utils.analyticsEvents.AnalyticsLogger

private class GamePopupBuilderReferralsRedeem2(
    private val callback: (() -> Unit)?,
    private val builder: GamePopup.Builder
) :
    (View) -> Unit {
    override fun invoke(v: View) {
        AnalyticsLogger.logEvents(
            arrayListOf<Map<String, String>>(
                mapOf<String, String>(
                    Pair(
                        "provider", "firebase"
                    ), Pair(
                        "eventName", "prize_redeem_clicked"
                    )
                )
            )
        )
        // A null callback is skipped, yet the popup still closes after the event is logged.
        callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
