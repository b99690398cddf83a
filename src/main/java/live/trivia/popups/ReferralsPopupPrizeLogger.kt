/*
 * Maps a selected referral prize to a Firebase analytics event. Because the object is itself a
 * function of the prize pair, it can be passed directly wherever a prize callback is expected.
 */
package live.trivia.popups

import live.trivia.referrals.Referral
import live.trivia.utils.analyticsEvents.AnalyticsLogger

internal object ReferralsPopupPrizeLogger : (Pair<String, Referral?>) -> Unit {
    override fun invoke(prize: Pair<String, Referral?>) {
        logPrizeClick(prize)
    }

    /**
     * Only the pair's first value picks the event; any id other than almost or binance logs the
     * robinhood event.
     */
    private fun logPrizeClick(prize: Pair<String, Referral?>) {
        // Map prize id to event name
        val eventId = when (prize.first) {
            "almost" -> "prize_popup_almost_clicked"
            "binance" -> "prize_popup_binance_clicked"
            else -> "prize_popup_robinhood_clicked"
        }
        AnalyticsLogger.logEvents(listOf(
            mapOf(
                "provider" to "firebase",
                "eventName" to eventId
            )
        ))
    }
}
