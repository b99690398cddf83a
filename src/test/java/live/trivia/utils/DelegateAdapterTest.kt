/*
 * Builds a DelegateAdapter of ChatMessage with four delegates in a RecyclerView on a plain
 * Robolectric activity, submits lists and reads the bound rows. Each check goes through row, which
 * lays out the list so the holder at a position exists. The test expects the sender and image of
 * each message to choose its view type and layout, and expects a second list that appends one
 * message to add that row while the first stays bound.
 */
package live.trivia.utils

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import live.trivia.R
import live.trivia.chat.adapter.MessageItemMe
import live.trivia.chat.adapter.MessageItemMeWithImage
import live.trivia.chat.adapter.MessageItemYou
import live.trivia.chat.adapter.MessageItemYouWithImage
import live.trivia.chat.entities.ChatMessage
import live.trivia.utils.ui.recyclerView.WrapContentLinearLayoutManager
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapter
import live.trivia.utils.ui.recyclerView.delgateAdapter.DiffCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

// The chat's DelegateAdapter, built as ChatRoomFragment builds it: each message goes to the
// delegate for its sender (the current user or another) and image, and a new list updates the rows.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DelegateAdapterTest {
    private val me = "user-me"
    /**
     * The app theme is set so the message layouts can resolve their theme attributes when
     * inflated.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(R.style.AppTheme) }
    /**
     * The test expects the view type to follow this order: 0 for a message from me, 2 for
     * another's text and 3 for another's image. Reordering the delegates changes the types
     * asserted at 366.
     */
    private val adapter = DelegateAdapter.Builder<ChatMessage>()
        .addDelegate(MessageItemMe(me))
        .addDelegate(MessageItemMeWithImage(me))
        .addDelegate(MessageItemYou(userId = me))
        .addDelegate(MessageItemYouWithImage(userId = me))
        .setDiffCallback(DiffCallback())
        .build()
    /**
     * The list is set as the activity's content, so it is attached to a window when it is laid
     * out.
     */
    private val recyclerView = RecyclerView(activity).also {
        it.layoutManager = WrapContentLinearLayoutManager(activity)
        it.adapter = adapter
        activity.setContentView(it)
    }

    /**
     * With no image the URL is null, so the message counts as text only; the date is fixed so rows
     * never differ by time.
     */
    private fun message(id: String, sender: String, text: String, image: String? = null) =
        ChatMessage(id = id, senderId = sender, senderName = "name of $sender", text = text,
            sentDate = Date(0), imageUrl = image)

    /**
     * Measures and lays out at 480 by 1600 on every call, so rows from a newly submitted list are
     * bound before lookup; without a layout the holder is missing and the !! throws.
     */
    private fun row(position: Int): View {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 480, 1600)
        return recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun eachMessageIsBoundByTheDelegateForItsSenderAndANewListUpdatesTheRows() {
        val mine = message("1", me, "hello from me")
        val theirs = message("2", "user-you", "hello from you")
        val theirImage = message("3", "user-you", "look", image = "https://example.com/a.gif")
        adapter.submitList(listOf(mine, theirs, theirImage))

        // Messages from me, another user and another user with an image map to types 0, 2 and 3.
        assertEquals(listOf(0, 2, 3), (0..2).map { adapter.getItemViewType(it) })
        assertEquals("hello from me", text(row(0), R.id.message))
        assertNull(row(0).findViewById(R.id.sender_area)) // me_message_item has no sender area
        assertEquals("hello from you", text(row(1), R.id.message))
        assertEquals("name of user-you", text(row(1), R.id.username))
        assertNull(row(1).findViewById(R.id.imageCard))
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.imageCard).visibility)
        assertNotNull(row(2).findViewById(R.id.sender_area))

        // The same three objects come first and one new message from me is appended, so the diff
        // keeps rows 0 to 2 and only adds row 3.
        adapter.submitList(listOf(mine, theirs, theirImage, message("4", me, "appended")))
        assertEquals(4, adapter.itemCount)
        assertEquals("appended", text(row(3), R.id.message))
        assertNull(row(3).findViewById(R.id.sender_area))
        assertEquals("hello from me", text(row(0), R.id.message))
    }
}
