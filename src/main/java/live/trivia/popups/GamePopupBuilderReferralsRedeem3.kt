/*
 * Click handler that logs a single analytics event, runs the optional callback and then dismisses
 * the builder's popup.
 */
package live.trivia.popups

import android.view.View
import live.trivia.utils.analyticsEvents.AnalyticsLogger

private class GamePopupBuilderReferralsRedeem3(
    private val callback: (() -> Unit)?,
    private val builder: GamePopup.Builder
) :
    (View) -> Unit {
    override fun invoke(v: View) {
        // The event map differs from the redeem handler only in its eventName value.
        AnalyticsLogger.logEvents(
            arrayListOf<Map<String, String>>(
                mapOf<String, String>(
                    Pair(
                        "provider", "firebase"
                    ),
                    Pair(
                        "eventName", "prize_share_clicked"
                    )
                )
            )
        )
        // The callback runs before dismissal, and a null callback does not stop the popup from
        // closing.
        callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
