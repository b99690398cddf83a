/*
 * Watches network connectivity to show or dismiss a connection-lost popup. Both callbacks share
 * the two Ref holders passed in: onLost stores a coroutine job that shows the popup after a
 * two-second delay, and onAvailable logs analytics, dismisses any held popup and cancels that
 * pending job, so a quick reconnect shows nothing.
 */
package live.trivia

import android.net.ConnectivityManager
import android.net.Network
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.popups.GamePopup
import live.trivia.utils.analyticsEvents.AnalyticsLogger

internal class ConnectionCallback(
    private val popup: Ref.ObjectRef<GamePopup?>,
    private val job: Ref.ObjectRef<Job>,
    private val activity: MainActivity
) : ConnectivityManager.NetworkCallback() {
    /**
     * Both events are logged on every reconnect, whether or not a popup was actually showing.
     */
    override fun onAvailable(network: Network) {
        AnalyticsLogger.logEvents(
            listOf(
                mapOf("provider" to "firebase", "eventName" to "connection_available"),
                mapOf("provider" to "firebase", "eventName" to "no_connection_popup_auto_close")
            )
        )

        popup.element?.dismiss()
        // Cancelling during the delay stops a popup that has not appeared yet.
        job.element?.cancel()
    }

    override fun onLost(network: Network) {
        val parameters = mapOf("provider" to "firebase", "eventName" to "connection_lost")
        // Wait briefly before showing the popup; onAvailable cancels this job if the connection returns
        job.element = CoroutineScope(Dispatchers.IO).launch {
            delay(2_000)
            withContext(Dispatchers.Main) {
                showConnectionLostPopup(parameters, popup, activity)
            }
        }
    }
}
