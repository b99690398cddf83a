/*
 * Drives the play screen through MainActivity after a guest sign-in and checks each step of a game
 * against what the app shows and what it sends. The private helpers do the work: openPlayScreen
 * sets activity, tile and pick find and tap topic tiles through the game view model's loaded list,
 * gamePopup and popupView reach into the game popup, and playToTheEnd chains them to reach the
 * end-game page. Server traffic is checked through sent, whose entries are read as JSON bodies.
 * Each test must call openPlayScreen or playToTheEnd first, since every helper reads activity.
 */
package live.trivia.triviaGame

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.JsonParser
import com.hbb20.CountryCodePicker
import live.trivia.AppTest
import live.trivia.MainActivity
import live.trivia.MainActivityViewModel
import live.trivia.MainActivityViewModel.PopupSwitcher.ShowRedeemReferralPopup
import live.trivia.R
import live.trivia.referrals.RobinhoodPrize1
import live.trivia.triviaGame.triviaMaker.TriviaGamePopupFragment
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel.TriviaGameSteps.SubCategorySelectionStep
import live.trivia.utils.liveData.LiveDataEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// The play screen's jobs, driven from MainActivity as a new guest plays: the topics grid and Continue,
// the game popup's opponent page, the referral prize, the end-game page and the redeem popup.
class PlayJobsTest : AppTest() {
    /**
     * Set by openPlayScreen; reading it before that throws, because it is lateinit.
     */
    private lateinit var activity: MainActivity

    /**
     * A getter rather than a stored value, so it is never read before activity is set and always
     * returns that activity's view model.
     */
    private val game get() = activity.getViewModel<TriviaGameViewModel>()

    /** A new guest on the play screen, with the topics loaded. */
    private fun openPlayScreen() {
        signInAsGuest()
        activity = startMainActivity()
    }

    private fun tile(subCategoryId: String): View {
        // The adapter position comes from the view model's loaded topic list. An unknown id gives
        // -1, and a tile that has no view holder makes the !! below throw, so a wrong id fails
        // here.
        val position = game.subCategoriesState.getState().value!!.data!!.indexOfFirst { it.id == subCategoryId }
        return activity.findViewById<RecyclerView>(R.id.rv_categories).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Taps in the given order, so an id named twice is picked and then unpicked, as the General
     * Knowledge id is at 147.
     */
    private fun pick(vararg subCategoryIds: String) = subCategoryIds.forEach { tile(it).findViewById<View>(R.id.tile).performClick() }

    /**
     * Takes the first child of the nav host, so this is the play screen only while it is the
     * current destination.
     */
    private fun playScreen(): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments.first()

    /**
     * Null once the popup is dismissed, which is what the play-again and close tests check.
     */
    private fun gamePopup() =
        playScreen().childFragmentManager.findFragmentByTag("trivia_game_popup_fragment") as TriviaGamePopupFragment?

    /** A view of the game popup's pages. */
    private fun <T : View> popupView(id: Int): T = gamePopup()!!.requireView().findViewById(id)

    /** Lets the clock pass the second in which a button takes no second tap. */
    private fun pastTheDoubleTapGuard() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Plays a Music game to its end page: Continue, Ready, then the first answer and Next for each question. */
    private fun playToTheEnd() {
        openPlayScreen()
        pick("sub-music")
        activity.findViewById<View>(R.id.continue_game_button).performClick()
        idle(2)
        popupView<View>(R.id.btn_ready_to_play).performClick()
        idle(1)
        val questions = popupView<RecyclerView>(R.id.trivia_board_recycler_view)
        repeat(game.gameState.getState().value!!.data!!.queries!!.size) { index ->
            val question = questions.findViewHolderForAdapterPosition(index)!!.itemView
            // The three ids are the first-answer views of different card layouts; firstNotNullOf
            // taps whichever one the card has and throws if it has none.
            listOf(R.id.cl_1, R.id.answer_container_1, R.id.triviaAnswerContainer1)
                .firstNotNullOf { question.findViewById<View>(it) }.performClick()
            idle(1)
            // Answer and Next come within the same second, so without this wait the Next tap would
            // be dropped.
            pastTheDoubleTapGuard()
            popupView<View>(R.id.trivia_board_next_button).performClick()
            idle(1)
        }
    }

    @Test
    fun continueStartsTheGameWithTheTopicsPicked() {
        openPlayScreen()

        // Three topics, then General Knowledge taken back
        pick("1F4VUJJIAFEeK3WLFfMh", "sub-movies", "sub-music", "1F4VUJJIAFEeK3WLFfMh")
        activity.findViewById<View>(R.id.continue_game_button).performClick()
        idle(2)

        assertTrue(gamePopup()!!.dialog!!.isShowing)
        // The stand-in draws the game's questions from the topics the app asked for
        val queries = game.gameState.getState().value!!.data!!.queries!!
        // Compared as sets because the order is random; no General Knowledge question is expected,
        // since the second tap unpicked that topic.
        assertEquals(setOf("q-mov-1", "q-mov-2", "q-mov-3", "q-mus-1", "q-mus-2"), queries.map { it.id }.toSet())
    }

    @Test
    fun aLockedTopicOpensItsPurchasePopupAndStaysLocked() {
        openPlayScreen()
        val wrestling = "uD96aI7DQQqdkyNlJohQ"
        assertEquals(View.VISIBLE, tile(wrestling).findViewById<View>(R.id.lock_badge).visibility)

        pick(wrestling)
        // The purchase popup is a plain dialog, so it is found as the latest dialog Robolectric
        // saw rather than by fragment tag.
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        assertTrue(popup.findViewById<TextView>(R.id.lockedCategoryDescriptionTv).text.contains("Wrestling"))
        // Buy: billing answers unpaid here
        popup.findViewById<View>(R.id.quicklyHelpsCta).performClick()
        idle(2)

        assertEquals(View.VISIBLE, tile(wrestling).findViewById<View>(R.id.lock_badge).visibility)
        assertFalse(game.isSubCategorySelected(wrestling))
        // The empty default makes contains false when nothing has ever been bought.
        val purchased = activity.getSharedPreferences("user_preferences", 0).getString("IAP_SUB_CATEGORIES", "")!!
        assertFalse(purchased.contains(wrestling))
    }

    @Test
    fun aRandomOpponentIsFoundAndReadyIsEnabled() {
        openPlayScreen()
        pick("sub-music")
        activity.findViewById<View>(R.id.continue_game_button).performClick()
        idle(2)

        val opponent = game.opponent!!
        assertNotNull(opponent.id)
        // One Continue must make exactly one matchmaking request.
        assertEquals(1, sent("GET trivia-games/find-opponent").size)
        assertEquals(opponent.userName, popupView<TextView>(R.id.opponent_name).text.toString())
        assertEquals("Ready to play with ${opponent.userName}?", popupView<TextView>(R.id.status_text).text.toString())
        assertTrue(popupView<View>(R.id.btn_ready_to_play).isEnabled)
    }

    @Test
    fun theReferralPopupStoresTheChosenPrize() {
        openPlayScreen()
        pick("sub-music")
        // The prize popup comes after Ready at random, half the times, in a few countries: if it
        // doesn't, the player goes back and starts another game
        var prizes: Dialog? = null
        // The count of find-opponent requests bounds the retries at 20, so a prize popup that
        // never shows fails at the !! below instead of looping forever.
        while (prizes == null && sent("GET trivia-games/find-opponent").size < 20) {
            // On the first round no popup is open yet, so the safe calls skip the back press.
            gamePopup()?.dialog?.onBackPressed()
            pastTheDoubleTapGuard()
            activity.findViewById<View>(R.id.continue_game_button).performClick()
            idle(2)
            // The country is reset to IL each round, before Ready, on the fresh popup.
            popupView<CountryCodePicker>(R.id.country_picker).setCountryForNameCode("IL")
            popupView<View>(R.id.btn_ready_to_play).performClick()
            // takeIf keeps the latest dialog only if it is showing and holds the first prize card;
            // any other dialog leaves prizes null and another round runs.
            prizes = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.layoutReferralCard1) != null }
        }
        val popup = prizes!!
        // A card with a prize: the "almost" card shows its banner
        val card = listOf(R.id.layoutReferralCard1, R.id.layoutReferralCard2, R.id.layoutReferralCard3)
            .map { popup.findViewById<View>(it) }
            .first { it.findViewById<View>(R.id.banner_image).visibility != View.VISIBLE }
        card.performClick()
        popup.findViewById<View>(R.id.startTriviaCta).performClick()
        idle(1)

        // The referral pair holds the type first and the prize second; prize.prize is a string
        // resource, so the card text is compared with the resolved string.
        val prize = game.referral.second!!
        assertEquals(card.findViewById<TextView>(R.id.prize_reward_top).text.toString(), activity.getString(prize.prize))
        assertEquals(prize.type, game.referral.first)
    }

    @Test
    fun aQuickReplyGifReachesTheOpponentsChat() {
        playToTheEnd()
        val opponentId = game.opponent!!.id!!

        popupView<View>(R.id.trivia_end_quick_reply_1).performClick()
        idle(2)

        // single fails unless exactly one quick reply was sent.
        val reply = sent("POST chats/quick-reply").single()
        assertEquals(opponentId, reply.get("friendId").asString)
        val room = FirebaseFirestore.getInstance().collection("rooms").whereArrayContains("participantsIds", opponentId)
            .get().result.documents.single()
        val messages = FirebaseFirestore.getInstance().collection("chatsMessages").whereEqualTo("chatRoomId", room.id)
            .get().result.documents
        assertEquals(reply.get("image").asString, messages.single().get("image"))
    }

    @Test
    fun playAgainResetsTheGame() {
        playToTheEnd()

        popupView<View>(R.id.trivia_end_play_again_button).performClick()
        idle(2)

        // Play again must dismiss the popup and clear every piece of game state checked below, so
        // that the next Continue starts from topic selection.
        assertNull(gamePopup())
        assertEquals(SubCategorySelectionStep, game.stepEvent.value!!.getContent())
        assertEquals(0, game.correctCountEvent.value!!.getContent())
        assertEquals(0, game.incorrectCountEvent.value!!.getContent())
        assertNull(game.opponent)
        assertNull(game.gameId)
    }

    @Test
    fun shareCreatesTheTemplateAndSendsAShareIntent() {
        playToTheEnd()
        // The ids are captured before sharing, to compare them with the ids the template request
        // names.
        val answered = game.gameState.getState().value!!.data!!.queries!!.map { it.id }

        popupView<View>(R.id.trivia_end_share_button).performClick()
        idle(2)

        val template = sent("POST trivia-templates/create-trivia-template").single()
        // allQueriesIds is sent as a JSON array inside a string, so it is parsed a second time.
        assertEquals(answered.toSet(), JsonParser.parseString(template.get("allQueriesIds").asString).asJsonArray.map { it.asString }.toSet())
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Play With Me!"))
    }

    @Test
    fun theRedeemPopupOpensThePrizeLink() {
        openPlayScreen()
        // As the end-game page does after a win with a prize picked
        activity.getViewModel<MainActivityViewModel>().popupEvent.value = LiveDataEvent(ShowRedeemReferralPopup(RobinhoodPrize1()))
        idle(1)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.redeemCta).performClick()

        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://join.robinhood.com/your-referral-code/", link.dataString)
    }

    @Test
    fun closingAGameEndsItOnTheServer() {
        openPlayScreen()
        pick("sub-music")
        activity.findViewById<View>(R.id.continue_game_button).performClick()
        idle(2)
        val opponentId = game.opponent!!.id

        // Closing after matchmaking, before Ready, must dismiss the popup and send one end-game
        // request naming the opponent found.
        popupView<View>(R.id.btn_dialog_close).performClick()
        idle(2)

        assertNull(gamePopup())
        assertEquals(opponentId, sent("POST trivia-games/end-game").single().get("opponentId").asString)
    }
}
