/*
 * Draws a message from another user that has an image: text, sender name, rank, avatar, send time
 * in the "MMM d, HH:mm" pattern, and the image in a card. Taps on the sender area, username,
 * status or avatar each vibrate and then pass the message to onClickCallback, if one was given.
 * The delegate claims a position when senderId differs from userId and imageUrl is not null or
 * blank, so together with MessageItemYou, MessageItemMe and MessageItemMeWithImage exactly one of
 * the four matches each ChatMessage.
 */
package live.trivia.chat.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import live.trivia.R
import live.trivia.chat.entities.ChatMessage
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapterItemDefault
import live.trivia.utils.ui.vibrate

class MessageItemYouWithImage(
    private val userId: String,
    private val onClickCallback: ((ChatMessage) -> Unit)? = null,
    private val layoutResourceId: Int = R.layout.you_message_item_card_with_image
) :
    DelegateAdapterItemDefault<ChatMessage>() {
    override fun bindItem(item: ChatMessage, viewHolder: KViewHolder<ChatMessage>) {
        viewHolder.containerView.apply {
            findViewById<TextView>(R.id.message).text = item.text
            // Each handler captures this bind's item, so a recycled row reports the message it
            // currently shows rather than an earlier one.
            findViewById<View>(R.id.sender_area).setSafeOnClickListener {
                it.context.vibrate()
                onClickCallback?.invoke(item)
            }
            findViewById<TextView>(R.id.username).text = item.senderName
            findViewById<View>(R.id.username).setSafeOnClickListener {
                it.context.vibrate()
                onClickCallback?.invoke(item)
            }
            // The rank string goes into the status view, which also acts as a tap target for the
            // sender.
            findViewById<TextView>(R.id.status).text = item.senderRank
            findViewById<View>(R.id.status).setSafeOnClickListener {
                it.context.vibrate()
                onClickCallback?.invoke(item)
            }
            findViewById<ImageView>(R.id.avatar).let {
                ImageUtils.loadImage(it, item.senderAvatar)
            }
            findViewById<View>(R.id.avatar).setSafeOnClickListener {
                it.context.vibrate()
                onClickCallback?.invoke(item)
            }
            val time = findViewById<TextView>(R.id.time)
            // Built again on every bind with the default locale and time zone, so a time of 14:07
            // on March 5 shows as "Mar 5, 14:07" in English.
            val format = SimpleDateFormat("MMM d, HH:mm")
            time.text = format.format(item.sentDate)
            // Nullable lookup, so a layout with no imageCard skips the image step and still shows
            // text, sender and time.
            val imageCard: MaterialCardView? = findViewById(R.id.imageCard)
            if (imageCard != null) {
                // isForViewType has already excluded null and blank URLs, so normally the card is
                // shown and loadGif runs; a null imageUrl hides the card.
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
     * An imageUrl that is empty or only spaces counts as blank, so that message falls to
     * MessageItemYou instead.
     */
    override fun isForViewType(items: List<*>, position: Int): Boolean =
        (items[position] as ChatMessage).senderId != userId && !(items[position] as ChatMessage).imageUrl.isNullOrBlank()
}
