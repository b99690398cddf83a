/*
 * Each test sets the sign-in state (none, a guest login through the login screen, or a user
 * document written directly) and then starts MainActivity. It then checks the navigation
 * destination and the toolbar's texts against the user document.
 */
package live.trivia

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    private fun start(): MainActivity = startMainActivity()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Destinations are compared by resource entry name, so a failure shows readable names rather
     * than ids.
     */
    private fun MainActivity.name(id: Int) = resources.getResourceEntryName(id)

    /** A signed-in user whose document the server has written. */
    private fun signIn(): DocumentReference {
        // currentUser is read right after without awaiting the task, so the anonymous sign-in must
        // already have completed.
        FirebaseAuth.getInstance().signInAnonymously()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        return FirebaseFirestore.getInstance().document("users/$uid").apply {
            set(mapOf("id" to uid, "userName" to "Ada", "rank" to 1, "stars" to 3, "titleRank" to "Newbie"))
        }
    }

    @Test
    fun signedOutItStartsAtTheLoginScreenWithoutToolbar() {
        val activity = start()

        assertEquals(R.id.loginFragment, activity.destination())
        // With no one signed in, the toolbar's right-hand part is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rightContainer).visibility)
    }

    @Test
    fun playingAsGuestCreatesTheUserAndOpensThePlayScreen() {
        val activity = start()

        activity.findViewById<View>(R.id.playAsGuest).performClick()
        idle(5)

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val user = FirebaseFirestore.getInstance().document("users/$uid").get().result
        assertTrue(user.exists())
        assertEquals(R.id.mainFragment, activity.destination())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rightContainer).visibility)
        // The title shows the userName the server wrote for the new guest.
        assertEquals(user.get("userName"), activity.text(R.id.titleText))
    }

    @Test
    fun theToolbarFollowsTheUserDocument() {
        val userDocument = signIn()
        val activity = start()
        assertEquals(R.id.mainFragment, activity.destination())
        assertEquals("Ada", activity.text(R.id.titleText))

        // merge keeps id and titleRank; the toolbar must follow the change without a restart.
        userDocument.set(mapOf("userName" to "Grace", "rank" to 2, "stars" to 12), SetOptions.merge())
        idle()

        assertEquals("Grace", activity.text(R.id.titleText))
        // rank 2 is shown as "Rank 2", and stars 12 as plain "12".
        assertEquals("Rank 2", activity.text(R.id.labelText))
        assertEquals("12", activity.text(R.id.countText))
    }

    @Test
    fun theBottomNavigationReachesEachTopLevelScreen() {
        signIn()
        val activity = start()
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)

        // Keys are menu items, values the destinations they open; the homeFragment item leads to
        // missionsFragment and hourly_bonus to shopFragment.
        val screens = mapOf(
            R.id.myProgressTab to R.id.myProgressFragment, R.id.leaderboardFragment to R.id.leaderboardFragment,
            R.id.homeFragment to R.id.missionsFragment, R.id.hourly_bonus to R.id.shopFragment,
            R.id.mainFragment to R.id.mainFragment
        )
        // mainFragment comes last, so the loop also checks the way back to the start screen.
        for ((item, screen) in screens) {
            bottomNavigation.selectedItemId = item
            idle()
            assertEquals(activity.name(screen), activity.name(activity.destination()!!))
        }
    }
}
