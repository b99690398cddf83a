/*
 * Drives the main activity's profile list and settings screen for a newly signed-in guest, then
 * checks both the views and what was stored: the users/$uid Firestore document read through
 * user(), and the request bodies returned by sent(). openProfile signs in and starts the activity,
 * so each test calls it, or openSettings, which calls it, before touching uid or activity. The
 * profile is a RecyclerView, so row() scrolls each position into view before looking for an id.
 * idle(n) between steps lets queued work and delays run before the assertions.
 */
package live.trivia.profile

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import live.trivia.AppTest
import live.trivia.MainActivity
import live.trivia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

// The profile screen (toolbar avatar) and its settings (the header's gear) as a signed-in guest uses them,
// against the game-server stand-in.
class ProfileJobsTest : AppTest() {
    /**
     * Set by openProfile; it is lateinit, so reading it before that throws.
     */
    private lateinit var uid: String
    private lateinit var activity: MainActivity

    /**
     * Reads .result directly, so it relies on the get task having completed when it is called; a
     * field that is absent gives null.
     */
    private fun user(field: String): Any? = FirebaseFirestore.getInstance().document("users/$uid").get().result.get(field)

    /** A new guest opens the profile from the toolbar's avatar. */
    private fun openProfile() {
        uid = signInAsGuest()
        activity = startMainActivity()
        activity.findViewById<View>(R.id.backImage).performClick()
        idle(2)
    }

    /** The profile row (its item view) holding the view [id], scrolled into view. */
    private fun row(id: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.profile_recyclerview)
        // Positions are walked in order, and the first holder whose item view contains the id is
        // returned. Rows that are off screen have no view holder, which is why each lookup is
        // preceded by a scroll and an idle. Example: if the id is at position 3, positions 0 to 2
        // are scrolled past and position 3's item view is returned.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.findViewById<View>(id) != null }?.let { return it }
        }
        // Reached only when no row has the view; the message names the id's resource entry so the
        // failure is readable.
        throw AssertionError("No profile row with ${activity.resources.getResourceEntryName(id)}")
    }

    private fun <T : View> rowView(id: Int): T = row(id).findViewById(id)

    /** The settings screen, through the gear in the profile's header. */
    private fun openSettings() {
        openProfile()
        // The gear is a view inside a profile row, so it is found through the list and not through
        // the activity.
        rowView<View>(R.id.imageBack).performClick()
        idle(2)
        // Confirms that navigation reached settings before a test uses any settings views.
        assertEquals(R.id.settingsFragment, activity.destination())
    }

    /**
     * Looks in the most recently shown dialog, so it has to be called after that dialog opened.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** A tap on the name field's trailing icon, where the edit is confirmed. */
    private fun tapTrailingIcon(field: EditText) {
        // Only an ACTION_DOWN is sent, with no matching ACTION_UP. Both timestamps are the current
        // uptime, x is one pixel short of the field's right edge and y is at half its height.
        val time = SystemClock.uptimeMillis()
        val x = field.right - 1f
        field.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, field.height / 2f, 0))
    }

    @Test
    fun theProfileListsTheGameResultsAndTheUsersQuestions() {
        openProfile()

        // Opening from the avatar has to land on the user profile destination.
        assertEquals(R.id.userProfileFragment, activity.destination())
        // The result row is found by its opponent-name view, and its points are compared as the
        // strings shown.
        val result = row(R.id.other_user_name)
        assertEquals("Maya Chen", result.findViewById<TextView>(R.id.other_user_name).text.toString())
        assertEquals("4", result.findViewById<TextView>(R.id.user_point).text.toString())
        assertEquals("2", result.findViewById<TextView>(R.id.other_user_point).text.toString())
        assertEquals("Which is the tallest mountain on Earth?", rowView<TextView>(R.id.profile_ugc_query).text.toString())
    }

    @Test
    fun aNewUserNameReachesTheUserAndAnEmptyOneDoesNot() {
        openProfile()
        val name = rowView<EditText>(R.id.textViewUsername)

        // The empty name comes first. The check is only that no PATCH users/update body carries a
        // userName key, so other PATCH bodies are allowed.
        name.setText("")
        tapTrailingIcon(name)
        idle(2)
        assertTrue(sent("PATCH users/update").none { it.has("userName") })

        // Then a non-empty name, confirmed by reading userName back from the user document.
        name.setText("Ada Lovelace")
        tapTrailingIcon(name)
        idle(2)
        assertEquals("Ada Lovelace", user("userName"))
    }

    @Test
    fun collectingALiveQuestionsStarsAddsThem() {
        openProfile()
        // Stars are read before the click so the check holds whatever the guest starts with. The
        // label promises 2, and the total has to rise by exactly that.
        val stars = (user("stars") as Number).toInt()
        val collect = rowView<Button>(R.id.trivia_result_collect_stars)
        assertEquals("Collect 2 stars", collect.text.toString())

        collect.performClick()
        idle(2)

        assertEquals(stars + 2, (user("stars") as Number).toInt())
        // After collecting, the button has to be disabled.
        assertFalse(collect.isEnabled)
    }

    @Test
    fun thePremiumAndNoAdsBannersStartTheirPurchasesAndUnlockNothing() {
        openProfile()

        val premium = rowView<Button>(R.id.update_to_premium_button)
        val noAds = rowView<Button>(R.id.btnBuy)
        premium.performClick()
        noAds.performClick()
        idle(2)

        // Billing finds no store here, so each purchase of its product starts and goes no further
        val billing = ShadowLog.getLogsForTag("Billing:BillingDataSource").map { it.msg }
        // endsWith matches only the end of each log message, so any prefix is accepted.
        assertTrue(billing.any { it.endsWith("no product details for premium_package") })
        assertTrue(billing.any { it.endsWith("no product details for no_ads_package") })
        // Nothing is bought: both buttons stay enabled, no receipt goes to iap/verify, and both
        // purchase flags on the user stay false.
        assertTrue(premium.isEnabled && noAds.isEnabled)
        assertTrue(sent("POST iap/verify").isEmpty())
        assertEquals(false, user("premiumPackage"))
        assertEquals(false, user("noAdsPackage"))
    }

    @Test
    fun theNotificationsSwitchUpdatesTheUser() {
        openSettings()
        // The flag starts out true, so one click has to turn the stored value to false.
        assertEquals(true, user("hasNotificationsEnabled"))

        activity.findViewById<View>(R.id.notifications_switch).performClick()
        idle(2)

        assertEquals(false, user("hasNotificationsEnabled"))
    }

    @Test
    fun settingsOpenedWithNotificationsOffShowThemOffAndSendNothing() {
        openProfile()
        // The merge write changes only this field and leaves the rest of the user document as it
        // was; it happens before settings is opened.
        FirebaseFirestore.getInstance().document("users/$uid").set(mapOf("hasNotificationsEnabled" to false), SetOptions.merge())
        idle(1)
        rowView<View>(R.id.imageBack).performClick()
        idle(2)

        assertTrue(activity.findViewById<SwitchCompat>(R.id.notifications_switch).isChecked)
        // Opening settings with the flag already stored must not send any user update.
        assertTrue(sent("PATCH users/update").isEmpty())
    }

    @Test
    fun aFacebookCredentialLinksTheGuest() {
        openSettings()

        activity.findViewById<View>(R.id.anon_facebook_link_button).performClick()
        idle(2)
        // Facebook's login activity answers with an access token for the request it was started with
        answerFacebookLogin(activity)
        idle()

        // single fails unless exactly one Facebook provider entry is linked to the current user.
        val facebook = FirebaseAuth.getInstance().currentUser!!.providerData.single { it.providerId == FacebookAuthProvider.PROVIDER_ID }
        // Linking keeps the guest's uid instead of creating a new user. The document then holds
        // the Facebook provider uid as facebookId, and isAnonymous is false.
        assertEquals(uid, FirebaseAuth.getInstance().currentUser!!.uid)
        assertEquals(facebook.uid, user("facebookId"))
        assertEquals(false, user("isAnonymous"))
    }

    @Test
    fun contactUsSendsTheMessageAndAnEmptyEmailSendsNothing() {
        openSettings()
        activity.findViewById<View>(R.id.contact_us_text).performClick()
        idle(2)

        // Submitting with the email empty must post nothing; one contact-us request goes out only
        // after an email is typed.
        dialogView(R.id.feedbackBtn_submit).performClick()
        idle(2)
        assertTrue(sent("POST settings/contact-us").isEmpty())

        (dialogView(R.id.feedbackTb_email) as EditText).setText("ada@example.com")
        dialogView(R.id.feedbackBtn_submit).performClick()
        idle(2)
        // single fails on zero or several requests, so exactly one body is checked, carrying the
        // typed email and the stored userName.
        val message = sent("POST settings/contact-us").single()
        assertEquals("ada@example.com", message.get("email").asString)
        assertEquals(user("userName"), message.get("userName").asString)
    }

    @Test
    fun faqTermsAndPrivacyOpenTheirPages() {
        openSettings()
        // A browser is installed
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // Registers an activity with a VIEW filter for https in the DEFAULT category, so the link
        // intents resolve to a handler.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("https")
            })
        }
        val opened = mutableListOf<Uri?>()
        for (link in listOf(R.id.faq_phrase, R.id.terms_phrase, R.id.privacy_phrase)) {
            activity.findViewById<View>(link).performClick()
            idle(1)
            // nextStartedActivity hands out started intents one at a time, so each link's intent
            // is taken right after its own click.
            val started = shadowOf(activity).nextStartedActivity
            // Terms and privacy offer the installed browsers in an "Open With" chooser
            val view = if (started.action == Intent.ACTION_CHOOSER) started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else started
            assertEquals(Intent.ACTION_VIEW, view.action)
            // opened keeps the click order, so the expected list runs faq, terms, privacy in that
            // same order.
            opened += view.data
        }

        assertEquals(
            listOf("faq.html", "terms.html", "privacy-policy.html").map { Uri.parse("https://quiz-game.example/$it") },
            opened
        )
    }

    @Test
    fun logOutReturnsToTheLoginScreen() {
        openSettings()

        // Log out first opens a confirmation dialog. Its startTriviaCta button confirms, after
        // which no user is signed in and navigation is at login.
        activity.findViewById<View>(R.id.logout_button).performClick()
        idle(1)
        dialogView(R.id.startTriviaCta).performClick()
        idle()

        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(R.id.loginFragment, activity.destination())
    }
}
