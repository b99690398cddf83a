/*
 * Tests Facebook sign-in and the popups around the play screen: welcome, notification permission,
 * rank-up, go-premium and daily missions. Popups are found among all the dialogs Robolectric
 * recorded, first by a view id they hold. When several popups share that id, they are told apart
 * by a text gathered from their whole view tree. showing picks the latest matching popup that is
 * still on screen. Server-side changes are made by writing the user's Firestore document, and
 * idle(n) between steps lets the listeners, timers and dialogs run.
 */
package live.trivia.login

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import live.trivia.AppTest
import live.trivia.MainActivity
import live.trivia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import java.util.concurrent.TimeUnit

// Signing in with Facebook and the popups the app shows around the play screen, driven from MainActivity
// against the game-server stand-in.
class LoginAndPopupsTest : AppTest() {

    /** The play screen's fragment, under the nav host. */
    private fun MainActivity.playScreen() =
        supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Walks the dialog's view tree depth-first and collects the text of every TextView, which
     * includes Buttons and EditTexts since they extend TextView.
     */
    private fun Dialog.texts(): List<String> {
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (view is TextView) texts += view.text.toString()
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(window!!.decorView)
        return texts
    }

    /** The popups shown so far that hold [viewId] and, if given, [text]. */
    private fun shown(viewId: Int, text: String? = null): List<Dialog> = ShadowDialog.getShownDialogs()
        .filter { it.findViewById<View>(viewId) != null && (text == null || text in it.texts()) }

    /**
     * Dismissed popups stay in getShownDialogs, so isShowing picks out the one still on screen,
     * and the latest of those is returned.
     */
    private fun showing(viewId: Int, text: String? = null): Dialog? = shown(viewId, text).lastOrNull { it.isShowing }

    /**
     * The app keeps its cache flags here, so the test can read back the flag that closing the
     * rationale popup writes.
     */
    private fun cachePreferences() =
        RuntimeEnvironment.getApplication().getSharedPreferences("cache_preferences", Context.MODE_PRIVATE)

    private fun user(uid: String) = FirebaseFirestore.getInstance().document("users/$uid")

    @Test
    fun aFacebookLoginResultSignsInAndCreatesTheUser() {
        val activity = startMainActivity()

        activity.findViewById<View>(R.id.LoginWithFacebook).performClick()
        // The SDK's login activity answers with a token for the permissions asked
        val request = answerFacebookLogin(activity)
        assertTrue(request.permissions.containsAll(setOf("email", "public_profile")))
        idle(3)

        val signedIn = FirebaseAuth.getInstance().currentUser!!
        assertFalse(signedIn.isAnonymous)
        // single() asserts that the account has exactly one linked provider; its uid is the
        // Facebook user id expected in the create request and in the document.
        val facebookId = signedIn.providerData.single().uid
        assertEquals(facebookId, sent("POST users/create-fb").single().get("facebookId").asString)
        // result is read without waiting, which works only because the task has already completed
        // during the idles above; an unfinished task would throw.
        val document = user(signedIn.uid).get().result
        assertEquals(facebookId, document.get("facebookId"))
        assertEquals(false, document.get("isAnonymous"))
        assertEquals(R.id.mainFragment, activity.destination())
    }

    @Test
    fun theWelcomePopupsNameAndAvatarUpdateTheUserAndOpenTheFirstGame() {
        val uid = signInAsGuest()
        val activity = startMainActivity()

        // A new guest gets the welcome popup without any action, and !! fails the test if it never
        // appeared.
        val welcome = showing(R.id.welcomeSubmitButton)!!
        welcome.findViewById<EditText>(R.id.editName).setText("Ada")
        // Picks the second avatar; its id is read back from the update request rather than fixed
        // here, so the test does not depend on the avatar order.
        welcome.findViewById<View>(R.id.avatar2Container).findViewById<View>(R.id.avatarIv).performClick()
        welcome.findViewById<View>(R.id.welcomeSubmitButton).performClick()
        idle(3)

        assertFalse(welcome.isShowing)
        // The predicate picks the one update that carries a name, and single fails if there are
        // none or several; other updates may also go out.
        val update = sent("PATCH users/update").single { it.has("userName") }
        val avatarId = update.get("avatarId").asString
        val document = user(uid).get().result
        assertEquals("Ada", document.get("userName"))
        assertEquals(avatarId, document.get("avatarId"))
        // The chosen avatar must also be added to the user's unlocked achievement avatars.
        assertTrue(avatarId in (document.get("achievementsAvatars") as List<*>))
        // The first-game popup is a child fragment of the play screen and is found by its tag.
        assertNotNull(activity.playScreen().childFragmentManager.findFragmentByTag("trivia_game_popup_fragment"))
    }

    @Test
    fun continueAsksForTheNotificationPermissionAndClosingTheRationaleMarksItSeen() {
        signInAsGuest()
        val activity = startMainActivity()
        val continueButton = activity.findViewById<View>(R.id.continue_game_button)

        continueButton.performClick()
        idle(2)
        // POST_NOTIFICATIONS must be the only permission asked for.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())

        // Denied; the next time Android wants the rationale shown first
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        continueButton.performClick()
        idle(2)
        // closeIcon appears in other popups too, so the rationale is told apart by its text.
        val rationale = showing(R.id.closeIcon, "Turn on notifications")!!
        rationale.findViewById<View>(R.id.closeIcon).performClick()
        idle(2)

        assertFalse(rationale.isShowing)
        // The flag defaults to false, so reading true shows that closing the popup wrote it.
        assertTrue(cachePreferences().getBoolean("HAS_SEEN_GRANT_NOTIFICATIONS_PERMISSIONS_POPUP", false))
    }

    @Test
    fun reachingRankFiveShowsTheRankUpPopupOnce() {
        val uid = signInAsGuest()
        val activity = startMainActivity()
        assertTrue(shown(R.id.useAvatarCta).isEmpty())

        // Games won bring the user to 70 stars, rank 5's threshold
        user(uid).set(mapOf("stars" to 70), SetOptions.merge())
        idle(3)
        val rankUp = showing(R.id.useAvatarCta)!!
        assertEquals("Rookie", rankUp.findViewById<TextView>(R.id.welcomeShadowTextView).text.toString())
        rankUp.findViewById<View>(R.id.unlockAvatarCta).performClick()
        // A second change arrives while the user is still at rank 5, and it must not raise the
        // popup again.
        user(uid).set(mapOf("stars" to 75), SetOptions.merge())
        idle(3)

        // The user at rank 5 again, and no second popup
        assertEquals("Rank 5", activity.findViewById<TextView>(R.id.labelText).text.toString())
        assertEquals("75", activity.findViewById<TextView>(R.id.countText).text.toString())
        // shown counts dismissed popups too, so 1 means a single rank-up popup over the whole
        // test.
        assertEquals(1, shown(R.id.useAvatarCta).size)
    }

    @Test
    fun theDailyMissionsPopupListsTheDailyMissions() {
        val uid = signInAsGuest()
        // Dating the account two days back makes it old enough for the go-premium popup, which
        // comes before the daily missions here.
        user(uid).set(mapOf("createdAt" to Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))), SetOptions.merge())
        startMainActivity()

        // Closing the go-premium popup brings the daily missions
        idle(7)
        showing(R.id.closeIcon, "Go premium")!!.findViewById<View>(R.id.closeIcon).performClick()
        idle(2)

        val missions = showing(R.id.firstMission)!!
        val titles = listOf(R.id.firstMission, R.id.secondMission, R.id.thirdMission).map {
            missions.findViewById<View>(it).findViewById<TextView>(R.id.missionNumberTextView).text.toString()
        }
        assertEquals(listOf("Play 3 games", "Win 2 games", "Play 2 General Knowledge games"), titles)
    }

    @Test
    fun theGoPremiumPopupShowsForAnAccountTwoDaysOldAndNotForANewOne() {
        val uid = signInAsGuest()
        val activity = startMainActivity()
        idle(7)
        // After the same wait, a new account gets no go-premium popup.
        assertNull(showing(R.id.closeIcon, "Go premium"))

        user(uid).set(mapOf("createdAt" to Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))), SetOptions.merge())
        val bottomNavigation = activity.findViewById<View>(R.id.bottomNavigation)
        // Leaving the main tab and coming back shows the play screen again with the account's new
        // age, and idle(9) gives the popup time to appear.
        bottomNavigation.findViewById<View>(R.id.leaderboardFragment).performClick()
        idle(1)
        bottomNavigation.findViewById<View>(R.id.mainFragment).performClick()
        idle(9)

        assertNotNull(showing(R.id.closeIcon, "Go premium"))
    }
}
