/*
 * Drives MainActivity through the leaderboard tab and the chat screens, and checks both what they
 * show and which requests they send. Row helpers read every row of a RecyclerView through its view
 * holders, and topic finds a topic chip by label, scrolling when needed. room writes a private
 * room straight into Firestore, and startFromChatPush opens the activity through the chat-list
 * deep link. The inherited sent(...) counts the requests the screens made, which lets tests assert
 * that a request happened or did not.
 */
package live.trivia.leaderBoard

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.NavDeepLinkBuilder
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date
import live.trivia.AppTest
import live.trivia.MainActivity
import live.trivia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// The weekly leaderboard and its challenges, and the chat rooms, against the game-server stand-in; on a
// phone-sized screen, where the leaderboard shows every row.
@Config(qualifiers = "w411dp-h891dp")
class LeaderBoardAndChatTest : AppTest() {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
     * then fails the test, so every row must be on screen.
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }

    private fun MainActivity.openLeaderboard() {
        // Clicks the tab's own view inside the bottom navigation, going through the same click
        // path as a user tap.
        findViewById<BottomNavigationView>(R.id.bottomNavigation).findViewById<View>(R.id.leaderboardFragment).performClick()
        idle()
    }

    private fun MainActivity.players() = findViewById<RecyclerView>(R.id.leader_board_list).rows().map { it.text(R.id.player_name) }

    private fun MainActivity.player(name: String) =
        findViewById<RecyclerView>(R.id.leader_board_list).rows().first { it.text(R.id.player_name) == name }

    /**
     * Looks first among the chips already laid out; only if the name is missing does it scroll to
     * the end and search again, failing with NoSuchElementException if it is still absent.
     */
    private fun MainActivity.topic(name: String): View {
        val topics = findViewById<RecyclerView>(R.id.leader_board_sub_category_list)
        topics.children.firstOrNull { it.text(R.id.leaderboard_subcategory_name) == name }?.let { return it }
        topics.scrollToPosition(topics.adapter!!.itemCount - 1)
        // Lets the RecyclerView lay out the newly visible chips before children is read again.
        idle(1)
        return topics.children.first { it.text(R.id.leaderboard_subcategory_name) == name }
    }

    /** A private room of the two players, as the server makes it. */
    private fun room(id: String, userId: String, other: Pair<String, String>) {
        // set replaces the whole document, so calling room twice with the same id leaves only the
        // second room.
        FirebaseFirestore.getInstance().document("rooms/$id").set(mapOf(
            "id" to id,
            "name" to null,
            "type" to "private",
            "participantsIds" to listOf(userId, other.first),
            "participants" to mapOf(
                userId to mapOf("id" to userId, "name" to "Me"),
                other.first to mapOf("id" to other.first, "name" to other.second)
            ),
            "date" to Date(),
            "updatedAtInternalRoomParticipants" to Date(),
            "isUnread" to true
        ))
    }

    /** MainActivity as a chat push's notification starts it: with the deep link to the chat rooms list. */
    private fun startFromChatPush(): MainActivity {
        // The builder produces a task stack for the deep link, and its first intent targets
        // MainActivity with the graph and destination it should open.
        val intent = NavDeepLinkBuilder(RuntimeEnvironment.getApplication())
            .setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.nav_graph)
            .setDestination(R.id.chatList_fragment)
            .createTaskStackBuilder().intents.first()
        return startMainActivity(intent)
    }

    @Test
    fun theLeaderboardListsTheTopicsPlayersAndChangesWithTheTopic() {
        signInAsGuest()
        val activity = startMainActivity()
        activity.openLeaderboard()

        assertEquals("Weekly General Knowledge Leaderboard", activity.findViewById<TextView>(R.id.title_text).text)
        assertEquals(listOf("Omar Haddad", "Robin Ashford", "Maya Chen"), activity.players())

        activity.topic("Movies").performClick()
        idle()

        assertEquals("Weekly Movies Leaderboard", activity.findViewById<TextView>(R.id.title_text).text)
        assertEquals(listOf("Maya Chen", "Lena Novak"), activity.players())
    }

    @Test
    fun challengingAPlayerOpensTheGameAgainstThemAndALockedTopicOpensTheLockedDialog() {
        signInAsGuest()
        val activity = startMainActivity()
        activity.openLeaderboard()

        // Wrestling is locked and the guest has neither bought it nor the premium pack
        activity.topic("Wrestling").performClick()
        idle()
        activity.player("Omar Haddad").findViewById<View>(R.id.challengePlayerBtn).performClick()
        idle(2)
        val locked = ShadowDialog.getLatestDialog()
        assertTrue(locked.isShowing)
        assertEquals(
            activity.getString(R.string.text_subtitle_locked_category_popup_user, "Wrestling"),
            locked.findViewById<TextView>(R.id.lockedCategoryDescriptionTv).text.toString()
        )
        assertEquals(0, sent("GET trivia-games/challenge-user").size)
        locked.findViewById<View>(R.id.closeIcon).performClick()

        activity.topic("General Knowledge").performClick()
        idle()
        activity.player("Robin Ashford").findViewById<View>(R.id.challengePlayerBtn).performClick()
        idle()

        assertEquals(1, sent("GET trivia-games/challenge-user").size)
        val game = ShadowDialog.getLatestDialog()
        assertTrue(game.isShowing)
        assertEquals("Ready to play with Robin Ashford?", game.findViewById<TextView>(R.id.status_text).text)
    }

    @Test
    fun aGameEndedAfterTheAppCameBackReloadsTheLeaderboard() {
        signInAsGuest()
        val activity = startMainActivity()
        activity.openLeaderboard()
        // The pause and resume happen before the count, so any reload they cause is already in
        // loads and only the reload after the game is measured.
        activities.last().pause().resume()
        val loads = sent("GET leaderboard/1F4VUJJIAFEeK3WLFfMh").size

        activity.player("Robin Ashford").findViewById<View>(R.id.challengePlayerBtn).performClick()
        idle()
        // Closing the game dialog ends the challenge, and exactly one more board load must follow.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_close).performClick()
        idle(2)

        assertEquals(loads + 1, sent("GET leaderboard/1F4VUJJIAFEeK3WLFfMh").size)
    }

    @Test
    fun theChatRoomsListShowsTheUsersRoomsAndATapOpensOne() {
        // The guest's uid is needed so that the room lists this user among its participants.
        val uid = signInAsGuest()
        room("room-robin", uid, "player-robin" to "Robin Ashford")
        // A room between two other players: the list must leave it out, which is why exactly one
        // row is expected.
        room("room-others", "player-maya", "player-lena" to "Lena Novak")
        val activity = startFromChatPush()
        assertEquals(R.id.chatList_fragment, activity.destination())

        val rooms = activity.findViewById<RecyclerView>(R.id.recyclerview_chatRooms_list).rows()
        assertEquals(listOf("Robin Ashford"), rooms.map { it.text(R.id.name) })

        // single() also asserts that there is exactly one row before tapping it.
        rooms.single().performClick()
        idle()

        assertEquals(R.id.chatRoom_fragment, activity.destination())
        // The toolbar shows the other participant's name, not the user's own entry in
        // participants.
        assertEquals("Robin Ashford", activity.findViewById<TextView>(R.id.toolbar_titleTV).text)
    }

    @Test
    fun aSentMessageAppearsInTheRoomAndABlankOneIsNotSent() {
        val uid = signInAsGuest()
        room("room-robin", uid, "player-robin" to "Robin Ashford")
        val activity = startFromChatPush()
        activity.findViewById<RecyclerView>(R.id.recyclerview_chatRooms_list).rows().single().performClick()
        idle()
        val input = activity.findViewById<EditText>(R.id.chat_room_messageET)
        val send = activity.findViewById<View>(R.id.chat_room_sendB)

        // Text made only of spaces counts as blank, so no message request may go out.
        input.setText("   ")
        send.performClick()
        // A longer wait than after the real send, so that even a late request would be counted
        // here.
        idle(2)
        assertEquals(0, sent("POST chats/message").size)

        input.setText("Good game!")
        send.performClick()
        idle()

        // Each recorded request body is a JSON object whose message field carries the text exactly
        // as typed.
        assertEquals(listOf("Good game!"), sent("POST chats/message").map { it.get("message").asString })
        val messages = activity.findViewById<RecyclerView>(R.id.chat_room_RecyclerView).rows()
        assertEquals(listOf("Good game!"), messages.map { it.text(R.id.message) })
    }
}
