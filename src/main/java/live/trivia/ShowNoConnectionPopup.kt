/*
 * Logs a no-connection analytics event along with the given extras, then shows a popup that can't
 * be cancelled and stores it in the shared ref.
 */
package live.trivia

import kotlin.jvm.internal.Ref

import live.trivia.popups.GamePopup
import live.trivia.utils.analyticsEvents.AnalyticsLogger

internal suspend inline fun showConnectionLostPopup(
    extras: Map<String, String>,
    popup: Ref.ObjectRef<GamePopup?>,
    mainActivity: MainActivity,
) {
    val params = mapOf(
        "provider" to "firebase",
        "eventName" to "no_connection_popup_show",
    )
    AnalyticsLogger.logEvents(listOf(extras, params))
    popup.element = GamePopup.Builder(mainActivity).setLayout(R.layout.no_internet_popup).setExtras(emptyMap()).setNotCancelable().show()
}
