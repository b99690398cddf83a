/*
 * Buys hints from the hourly bonus tab and checks the failure path. The custom toast must show the
 * failure text, and the buy button must stay enabled with its label unchanged. No purchase
 * verification request may be sent.
 */
package live.trivia.billing

import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import live.trivia.AppTest
import live.trivia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

// Purchases with no store behind Play Billing: each one fails.
class PurchaseTest : AppTest() {
    @Test
    fun aFailedPurchaseShowsTheFailureMessageAndUnlocksNothing() {
        signInAsGuest()
        val activity = startMainActivity()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.hourly_bonus
        idle(2)
        val buyHints = activity.findViewById<Button>(R.id.btnBuy)
        assertEquals(activity.getString(R.string.state_hint), buyHints.text.toString())

        // The purchase fails, and idle(2) gives the failure callback and its toast time to post
        // before the checks below.
        buyHints.performClick()
        idle(2)

        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.customToast)
        assertEquals("Package Purchase Failed!", toast.text.toString())
        assertTrue(buyHints.isEnabled)
        assertEquals(activity.getString(R.string.state_hint), buyHints.text.toString())
        assertTrue(sent("POST iap/verify").isEmpty())
    }
}
