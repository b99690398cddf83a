package live.trivia

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import kotlinx.coroutines.runBlocking
import live.trivia.repositories.TriviaGameRepo
import live.trivia.repositories.UserRepo
import live.trivia.triviaGame.triviaMaker.TriviaGameBoardFragment
import live.trivia.triviaGame.triviaMaker.TriviaGamePopupFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// An invitation to play another user's template, from the invitation link (opened signed out, it is kept until
// the guest login) and from the profile's PvP invitation card: both open the game against the template's maker
// and end it on that template.
class InvitationTest : AppTest() {
    private val gameRepo get() = GlobalContext.get().get<TriviaGameRepo>()

    /** A one-question template that another user made; that user is signed out again. Returns its id and the maker. */
    private fun templateOfAnotherUser(): Pair<String, String> {
        val inviter = signInAsGuest()
        val templateId = runBlocking { gameRepo.createTriviaTemplate(inviter, mapOf("q-mus-1" to "q-mus-1-b"), listOf("q-mus-1")) }!!
        FirebaseAuth.getInstance().signOut()
        return templateId to inviter
    }

    /** MainActivity started from the invitation link the maker shares, as Play services delivers it. */
    private fun startFromInvitationLink(templateId: String, inviter: String): MainActivity {
        val link = "https://share.example/?action=triviaPVPInvitation&templateId=$templateId&opponentId=$inviter"
        val intent = Intent(Intent.ACTION_VIEW).also {
            SafeParcelableSerializer.serializeToIntentExtra(
                DynamicLinkData(null, link, 0, 0L, null, null), it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA"
            )
        }
        return startMainActivity(intent)
    }

    /** The game dialog on the play screen: its opponent, then one question answered, Next, and the game is over. */
    private fun playTheGame(activity: MainActivity): String {
        val playScreen = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments.last()
        val popup = playScreen.childFragmentManager.findFragmentByTag("trivia_game_popup_fragment") as TriviaGamePopupFragment
        val opponent = popup.requireView().findViewById<TextView>(R.id.opponent_name).text.toString()
        popup.requireView().findViewById<View>(R.id.btn_ready_to_play).performClick()
        idle(2)
        val board = popup.childFragmentManager.fragments.filterIsInstance<TriviaGameBoardFragment>().single().requireView()
        val question = board.findViewById<RecyclerView>(R.id.trivia_board_recycler_view).findViewHolderForAdapterPosition(0)!!.itemView
        question.findViewById<View>(R.id.cl_1).performClick()
        idle(2)
        board.findViewById<View>(R.id.trivia_board_next_button).performClick()
        idle(2)
        return opponent
    }

    private fun userName(uid: String) = runBlocking { GlobalContext.get().get<UserRepo>().getUserById(uid)!!.userName }

    @Test
    fun anInvitationLinkOpensAGameOnTheInvitersTemplate() {
        val (templateId, inviter) = templateOfAnotherUser()
        signInAsGuest()
        val activity = startFromInvitationLink(templateId, inviter)

        // The guest's welcome popup: a name and an avatar, then submit
        val welcome = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.welcomeSubmitButton) != null }
        welcome.findViewById<EditText>(R.id.editName).setText("Ada")
        welcome.findViewById<View>(R.id.avatar1Container).findViewById<View>(R.id.avatarIv).performClick()
        welcome.findViewById<Button>(R.id.welcomeSubmitButton).performClick()
        idle()

        assertEquals(1, sent("GET trivia-games/find-pvp-opponent").size)
        assertEquals(userName(inviter), playTheGame(activity))
        assertEquals(listOf(templateId), sent("PATCH trivia-templates/update-trivia-template").map { it.get("templateId").asString })
    }

    @Test
    fun anInvitationLinkOpenedSignedOutIsUsedAfterTheGuestLogin() {
        val (templateId, inviter) = templateOfAnotherUser()
        val activity = startFromInvitationLink(templateId, inviter)
        assertEquals(R.id.loginFragment, activity.destination())

        activity.findViewById<View>(R.id.playAsGuest).performClick()
        idle(5)

        val guest = FirebaseAuth.getInstance().currentUser!!.uid
        val invitation = sent("POST trivia-templates/create-invitation-by-trivia-template").single()
        assertEquals(listOf(templateId, inviter, guest), listOf("templateId", "opponentId", "userId").map { invitation.get(it).asString })
    }

    @Test
    fun thePvpCardsPlayOpensAGameOnTheInvitersTemplate() {
        val (templateId, inviter) = templateOfAnotherUser()
        val invited = signInAsGuest()
        runBlocking { gameRepo.createInvitationActivity(templateId, inviter, invited) }
        val activity = startMainActivity()

        activity.findViewById<View>(R.id.backImage).performClick()
        idle()
        val cards = activity.findViewById<RecyclerView>(R.id.profile_activities_to_collect_uicomponent_recyclerview)
        // The cards are in activityId order, so the PvP card may be further along the row
        val play = (0 until cards.adapter!!.itemCount).asSequence().map { position ->
            cards.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            cards.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<Button>(R.id.item_activity_to_collect_button)
        }.first { it.text == "Play" }
        play.performClick()
        idle()

        assertEquals(R.id.pvpGameSetupFragment, activity.destination())
        assertEquals(userName(inviter), playTheGame(activity))
        assertEquals(listOf(templateId), sent("PATCH trivia-templates/update-trivia-template").map { it.get("templateId").asString })
    }
}
