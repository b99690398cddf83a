/*
 * Draws a message sent by the current user that has an image: text, send time in the "MMM d,
 * HH:mm" pattern, and the image loaded into a card. The delegate claims a position when senderId
 * equals userId and imageUrl is not null or blank, the reverse of MessageItemMe's image test.
 */
package live.trivia.chat.adapter

import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import live.trivia.R
import live.trivia.chat.entities.ChatMessage
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapterItemDefault

class MessageItemMeWithImage(private val userId: String, private val layoutResourceId: Int = R.layout.me_message_item_with_image) : DelegateAdapterItemDefault<ChatMessage>() {

    override fun bindItem(item: ChatMessage, viewHolder: KViewHolder<ChatMessage>) {
        viewHolder.containerView.apply {
            findViewById<TextView>(R.id.message).text = item.text
            val time = findViewById<TextView>(R.id.time)
            val format = SimpleDateFormat("MMM d, HH:mm")
            time.text = format.format(item.sentDate)
            // Looked up as nullable, so a layout without imageCard shows only text and time and
            // skips the image step.
            val imageCard: MaterialCardView? = findViewById(R.id.imageCard)
            if(imageCard != null) {
                // isForViewType already rules out null and blank URLs, so in normal use the card
                // is shown; the hide branch covers a null imageUrl.
                item.imageUrl?.let { url ->
                    ImageUtils.loadGif(findViewById(R.id.image), url)
                    imageCard.isVisible = true
                } ?: kotlin.run { imageCard.isVisible = false }
            }
        }
    }

    override fun onViewRecycled(holder: KViewHolder<ChatMessage>) {
    }

    override fun getLayoutId(): Int = layoutResourceId

    /**
     * An imageUrl of "   " counts as blank, so that message goes to MessageItemMe instead.
     */
    override fun isForViewType(items: List<*>, position: Int): Boolean = (items[position] as ChatMessage).senderId == userId && !(items[position] as ChatMessage).imageUrl.isNullOrBlank()
}
