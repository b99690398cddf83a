/*
 * Draws a text-only message sent by the current user: the text plus the send time formatted as,
 * for example, "Mar 5, 14:07". The delegate claims a position only when senderId equals userId and
 * imageUrl is null or blank; MessageItemMeWithImage takes the same sender's messages that have an
 * image.
 */
package live.trivia.chat.adapter

import android.widget.TextView
import java.text.SimpleDateFormat
import live.trivia.R
import live.trivia.chat.entities.ChatMessage
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapterItemDefault

class MessageItemMe(private val userId: String, private val layoutResourceId: Int = R.layout.me_message_item) : DelegateAdapterItemDefault<ChatMessage>() {

    override fun bindItem(item: ChatMessage, viewHolder: KViewHolder<ChatMessage>) {
        viewHolder.containerView.apply {
            findViewById<TextView>(R.id.message).text = item.text
            val time = findViewById<TextView>(R.id.time)
            // The formatter is built on every bind and uses the default locale and time zone, so
            // month names follow the device language.
            val format = SimpleDateFormat("MMM d, HH:mm")
            time.text = format.format(item.sentDate)
        }
    }
    override fun onViewRecycled(holder: KViewHolder<ChatMessage>) {
    }

    override fun getLayoutId(): Int = layoutResourceId

    /**
     * Both items[position] casts assume every item in the list is a ChatMessage.
     */
    override fun isForViewType(items: List<*>, position: Int): Boolean = (items[position] as ChatMessage).senderId == userId && (items[position] as ChatMessage).imageUrl.isNullOrBlank()
}
