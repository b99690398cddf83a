/*
 * Opens the store through the bottom navigation's hourly bonus view and works with its
 * RecyclerView items, and it opens the question form from the menu text. Results are checked three
 * ways: the users document in Firestore, request bodies from sent(), and Billing log lines parsed
 * by purchasesLaunched(). The item helper scrolls a position into view before taking its holder,
 * because holders exist only for rows that are laid out.
 */
package live.trivia.store

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import live.trivia.AppTest
import live.trivia.MainActivity
import live.trivia.R
import live.trivia.utils.sharedPreferences.CacheSharedPreferencesKeys
import live.trivia.utils.sharedPreferences.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

// The store's packs and hourly bonus, and writing a question of one's own, against the game-server stand-in.
class StoreAndUgcTest : AppTest() {
    private fun MainActivity.openStore(): RecyclerView {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).findViewById<View>(R.id.hourly_bonus).performClick()
        idle()
        // Returns the store list so that a test can chain item() onto it.
        return findViewById(R.id.store_cases_recycler_view)
    }

    /** The store's item at [position]: the premium, hints and avatars packs, then the hourly bonus. */
    private fun RecyclerView.item(position: Int): View {
        scrollToPosition(position)
        idle(1)
        // !! fails if the position still has no holder after scrolling.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads .result directly, relying on the read having completed by the time it is called.
     */
    private fun user(uid: String) = FirebaseFirestore.getInstance().document("users/$uid").get().result

    /**
     * Goes through Number before toInt, since a Firestore integer comes back as a Long.
     */
    private fun stars(uid: String) = (user(uid).get("stars") as Number).toInt()

    /** The bonus stars the app has counted as collected. */
    private fun collectedBonusStars() = PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication(), "cache_preferences")
        .getInt(CacheSharedPreferencesKeys.hourlyBonusCollectAmountKey, 0)

    /** The products whose purchase flow was launched: with no store here, each ends without product details. */
    private fun purchasesLaunched() = ShadowLog.getLogsForTag("Billing:BillingDataSource")
        .mapNotNull { Regex("launchPurchaseFlow: no product details for (\\w+)").find(it.msg)?.groupValues?.get(1) }

    @Test
    fun theStoresPacksStartTheirPurchasesAndUnlockNothing() {
        val uid = signInAsGuest()
        val store = startMainActivity().openStore()

        // Items 0, 1 and 2 are the premium, hints and avatars packs, so this button order matches
        // the product names expected below.
        val buttons = listOf(
            store.item(0).findViewById<Button>(R.id.update_to_premium_button),
            store.item(1).findViewById<Button>(R.id.btnBuy),
            store.item(2).findViewById<Button>(R.id.btnBuy)
        )
        buttons.forEach { it.performClick() }
        idle()

        // Each launched flow logs its product name, and the regex keeps the word after "for" in
        // log order.
        assertEquals(listOf("premium_package", "hints_package", "avatars_package"), purchasesLaunched())
        assertEquals(0, sent("POST iap/verify").size)
        // No pack flag on the user document turns true.
        listOf("premiumPackage", "hintsPackage", "avatarsPackage").forEach { assertEquals(false, user(uid).get(it)) }
        buttons.forEach { assertTrue(it.isEnabled) }
    }

    @Test
    fun theHourlyBonusAddsThreeStarsOrFiveAfterTheAdAndStartsTheCountdown() {
        val uid = signInAsGuest()
        // Item 3 is the hourly bonus.
        val bonus = startMainActivity().openStore().item(3)
        val watchVideo = bonus.findViewById<View>(R.id.watchVideoToCollectText)
        // Before the free collect, the watch-video option is hidden.
        assertEquals(View.GONE, watchVideo.visibility)

        bonus.findViewById<View>(R.id.freeStarsToCollectText).performClick()
        idle()

        // Worked numbers: the assertions imply a start of 0. The free collect adds 3, giving 3,
        // and the ad collect adds the 5 shown on the button, giving 8. The cached collected amount
        // follows the same totals.
        assertEquals(3, stars(uid))
        assertEquals(3, collectedBonusStars())
        assertEquals(View.VISIBLE, bonus.findViewById<View>(R.id.counterText).visibility)
        // The countdown has to show 3 hours, 59 minutes and some seconds; it is matched as a
        // substring so the seconds may vary.
        assertTrue(bonus.findViewById<TextView>(R.id.feedTimeLeft).text.contains(" 3:59:"))
        assertEquals(View.VISIBLE, watchVideo.visibility)
        assertEquals("5", bonus.findViewById<TextView>(R.id.bonusCollectStarsAmount).text)

        watchVideo.performClick()
        idle()

        assertEquals(8, stars(uid))
        assertEquals(8, collectedBonusStars())
        // Two collect-bonus requests in order: the free one with watchToCollect false, then the ad
        // one with true.
        assertEquals(listOf(false, true), sent("PATCH users/collect-bonus").map { it.get("watchToCollect").asBoolean })
    }

    @Test
    fun aNewQuestionWithTwoOrThreeAnswersReachesUgcCreateAndOneWithoutATitleCannotBeSent() {
        signInAsGuest()
        val activity = startMainActivity()
        // Each call clicks the menu text again and takes a new view from the dialog fragment
        // tagged ugc_create_fragment.
        fun openForm(): View {
            activity.findViewById<View>(R.id.menuText).performClick()
            idle(2)
            return (activity.supportFragmentManager.findFragmentByTag("ugc_create_fragment") as DialogFragment).requireView()
        }
        // Each answer's EditText sits inside a wrapper view within its numbered container.
        fun View.answer(container: Int) =
            findViewById<View>(container).findViewById<View>(R.id.wrapper).findViewById<EditText>(R.id.answerInput)

        var form = openForm()
        // First question: two answers and no colour picked, which the expected list below records
        // as card_yellow.
        form.findViewById<EditText>(R.id.titleInput).setText("Which planet is the largest?")
        form.answer(R.id.answer1Container).setText("Jupiter")
        form.answer(R.id.answer2Container).setText("Saturn")
        form.findViewById<View>(R.id.submitButton).performClick()
        idle()

        form = openForm()
        form.findViewById<EditText>(R.id.titleInput).setText("Which is a primary colour?")
        form.answer(R.id.answer1Container).setText("Red")
        form.answer(R.id.answer2Container).setText("Green")
        // The third card has to be added before its container's input is used, and the violet
        // picker makes this body's cardsColor card_violet.
        form.findViewById<View>(R.id.addThirdCardButton).performClick()
        form.answer(R.id.answer3Container).setText("Purple")
        form.findViewById<View>(R.id.violetPicker).performClick()
        form.findViewById<View>(R.id.submitButton).performClick()
        idle()

        form = openForm()
        // No title is set, so the submit button has to be disabled and this form sends nothing.
        form.answer(R.id.answer1Container).setText("Yes")
        form.answer(R.id.answer2Container).setText("No")
        assertFalse(form.findViewById<View>(R.id.submitButton).isEnabled)

        // Only the two titled forms produce ugc/create bodies, and their query, answers and
        // cardsColor are compared in send order.
        val created = sent("POST ugc/create")
        assertEquals(listOf("Which planet is the largest?", "Which is a primary colour?"), created.map { it.get("query").asString })
        assertEquals(
            listOf(listOf("Jupiter", "Saturn"), listOf("Red", "Green", "Purple")),
            created.map { body -> body.getAsJsonArray("answers").map { it.asString } }
        )
        assertEquals(listOf("card_yellow", "card_violet"), created.map { it.get("cardsColor").asString })
    }
}
