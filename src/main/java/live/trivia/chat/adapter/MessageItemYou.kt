/*
 * Draws a text-only message from another user: text, sender name, sender rank in the status view,
 * avatar and send time in the "MMM d, HH:mm" pattern. The sender area, username, status and avatar
 * each get the same click handler, which vibrates the device and then passes the whole ChatMessage
 * to onClickCallback. The delegate claims a position when senderId differs from userId and
 * imageUrl is null or blank.
 */
package live.trivia.chat.adapter

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import java.text.SimpleDateFormat
import live.trivia.R
import live.trivia.chat.entities.ChatMessage
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapterItemDefault
import live.trivia.utils.ui.vibrate

class MessageItemYou(private val userId: String, private val onClickCallback: ((ChatMessage) -> Unit)? = null, private val layoutResourceId: Int = R.layout.you_message_item_card) :
    DelegateAdapterItemDefault<ChatMessage>() {
    override fun bindItem(item: ChatMessage, viewHolder: KViewHolder<ChatMessage>) {
        viewHolder.containerView.apply {
            findViewById<TextView>(R.id.message).text = item.text
            // Handlers are set again on every bind and capture this bind's item, so a recycled row
            // reports the message it now shows; with a null onClickCallback a tap only vibrates.
            findViewById<View>(R.id.sender_area).setSafeOnClickListener {
                it.context.vibrate()
                onClickCallback?.invoke(item)
            }
            findViewById<TextView>(R.id.username).text = item.senderName
            findViewById<View>(R.id.username).setSafeOnClickListener {
                it.context.vibrate()
                onClickCallback?.invoke(item)
            }
            findViewById<TextView>(R.id.status).text = item.senderRank
            findViewById<View>(R.id.status).setSafeOnClickListener {
                it.context.vibrate()
                onClickCallback?.invoke(item)
            }
            // The avatar is loaded into the same view that gets the click handler below.
            findViewById<ImageView>(R.id.avatar).let {
                ImageUtils.loadImage(it, item.senderAvatar)
            }
            findViewById<View>(R.id.avatar).setSafeOnClickListener {
                it.context.vibrate()
                onClickCallback?.invoke(item)
            }
            val time = findViewById<TextView>(R.id.time)
            val format = SimpleDateFormat("MMM d, HH:mm")
            time.text = format.format(item.sentDate)
        }
    }

    override fun onViewRecycled(holder: KViewHolder<ChatMessage>) {
    }

    override fun getLayoutId(): Int = layoutResourceId

    /**
     * A message with a null senderId also counts as someone else's, since null never equals the
     * non-null userId.
     */
    override fun isForViewType(items: List<*>, position: Int): Boolean =
        (items[position] as ChatMessage).senderId != userId && (items[position] as ChatMessage).imageUrl.isNullOrBlank()
}
