/*
 * Builds a logout popup from its real layout over a Robolectric activity, lets the main looper's
 * clock run two seconds so that taps count, then clicks one button and checks the result. The
 * logout callback is a lambda in the params map that increments loggedOut, so the counter shows
 * whether the action ran, and isShowing shows whether the popup closed. Each test gets a new
 * instance, so loggedOut starts at 0.
 */
package live.trivia.popups

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import live.trivia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// A GamePopup configurator shown over an activity: its buttons run the callbacks it was given and close it.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GamePopupTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var loggedOut = 0

    private fun logoutPopup(isAnonymous: Boolean): GamePopup {
        // Params are passed by string key. "logout" holds the callback and "isAnonymous" selects
        // the title text, which the two tests compare with the connected-user title.
        val popup = GamePopup.Builder(activity)
            .setLayout(R.layout.logout_popup)
            .setParams(mapOf("logout" to { loggedOut++ }, "isAnonymous" to isAnonymous))
            .show()!!
        // clicks within a second of the clock's start are ignored by SafeClickListener
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return popup
    }

    @Test
    fun theActionButtonRunsTheCallbackAndCloses() {
        val popup = logoutPopup(isAnonymous = false)
        assertTrue(popup.isShowing)
        assertEquals(
            activity.getString(R.string.text_title_log_out_popup_connected_user),
            popup.findViewById<TextView>(R.id.logOutTitleTv).text.toString()
        )

        popup.findViewById<View>(R.id.startTriviaCta).performClick()
        // Runs anything the click queued on the main looper before the counter and isShowing are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, loggedOut)
        assertFalse(popup.isShowing)
    }

    @Test
    fun theCloseIconClosesWithoutTheCallback() {
        val popup = logoutPopup(isAnonymous = true)
        // For a guest the title only has to differ from the connected-user string; the exact guest
        // text is not checked.
        assertFalse(
            activity.getString(R.string.text_title_log_out_popup_connected_user) ==
                popup.findViewById<TextView>(R.id.logOutTitleTv).text.toString()
        )

        popup.findViewById<View>(R.id.closeIcon).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, loggedOut)
        assertFalse(popup.isShowing)
    }
}
