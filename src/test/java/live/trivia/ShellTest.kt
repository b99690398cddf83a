/*
 * Each test reaches the shell through a system hook that Robolectric records: the activity's
 * registered network callbacks, the notification the messaging service posts with its
 * PendingIntent, and a popup event set straight on MainActivityViewModel.
 */
package live.trivia

import android.app.Dialog
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import live.trivia.services.MyFirebaseMessagingService
import live.trivia.utils.liveData.LiveDataEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork

// The shell around the screens: the no-connection popup, a push that opens a private chat, the rate-us popup.
class ShellTest : AppTest() {
    /**
     * The dialog shown most recently anywhere in the app, whichever screen opened it.
     */
    private fun latestPopup(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun aLostConnectionShowsThePopupAndItsReturnClosesIt() {
        val activity = startMainActivity()
        // The callbacks MainActivity registered; calling them plays the part of the system
        // reporting network changes.
        val callbacks = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        val network = ShadowNetwork.newInstance(1)

        callbacks.forEach { it.onLost(network) }
        idle(3)
        val popup = latestPopup()
        assertTrue(popup.isShowing)
        // The no-connection popup is recognised by its call-to-action view.
        assertTrue(popup.findViewById<View>(R.id.ctaQuicklyHelpsAction) != null)

        callbacks.forEach { it.onAvailable(network) }
        idle(1)
        assertFalse(popup.isShowing)

        // Back from the background, the app still listens with one callback
        activities.last().pause().stop().start().resume()
        // Exactly one callback after pause, stop, start and resume: the activity must not stack a
        // second registration when it returns.
        assertEquals(1, shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks.size)
    }

    @Test
    fun aPrivateChatPushShowsANotificationThatOpensThatRoom() {
        val uid = signInAsGuest()
        FirebaseFirestore.getInstance().document("rooms/room-7")
            .set(mapOf("id" to "room-7", "name" to "Quiz night", "type" to "private", "participantsIds" to listOf(uid)))
        // setupService creates the service, so onMessageReceived can be called directly.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

        service.onMessageReceived(
            RemoteMessage.Builder("app@fcm.googleapis.com").setData(
                mapOf(
                    "title" to "Ada", "body" to "Ready for a rematch?", "navigation" to "chat",
                    "meta" to """{"destination":"privateChat","id":"room-7","name":"Quiz night"}"""
                )
            ).build()
        )
        idle(3)
        // Looked up by the id under which the service posts it; its title comes from the push's
        // title field.
        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).getNotification(1000)
        assertEquals("Ada", notification.extras.getString("android.title"))

        // savedIntent is what the notification's PendingIntent would launch, so MainActivity
        // starts the way a tap on it would start it.
        val activity = startMainActivity(shadowOf(notification.contentIntent).savedIntent)
        assertEquals(R.id.chatRoom_fragment, activity.destination())
        assertEquals("Quiz night", activity.findViewById<TextView>(R.id.toolbar_titleTV).text.toString())
    }

    @Test
    fun theRateUsPopupsRateButtonAppearsWithTheFirstStar() {
        val activity = startMainActivity()
        // The event is set directly, so the popup shows without whatever normally triggers it.
        activity.mainActivityViewModel.popupEvent.value = LiveDataEvent(MainActivityViewModel.PopupSwitcher.ShowRateUsPopup)
        val popup = latestPopup()
        val rate = popup.findViewById<View>(R.id.btnRate)
        assertEquals(View.GONE, rate.visibility)

        popup.findViewById<View>(R.id.star1PressedRateUs).performClick()

        assertEquals(View.VISIBLE, rate.visibility)
    }
}
