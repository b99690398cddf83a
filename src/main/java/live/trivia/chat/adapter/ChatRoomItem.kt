/*
 * Binds one ChatRoom into a list row and turns a tap on the row into a ChatRoomClicked action
 * posted to the shared actionLiveData. The row shows the participant that findParticipant returns
 * for userId (title-cased name and avatar), the last message when there is one, and a badge while
 * the room is unread. A tap first clears the room's isUnread flag and hides the badge, then posts
 * the action, so a later rebind of the same ChatRoom object draws it as read.
 */
package live.trivia.chat.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import de.hdodenhof.circleimageview.CircleImageView
import live.trivia.R
import live.trivia.chat.entities.ChatRoom
import live.trivia.utils.liveData.SingleLiveEvent
import live.trivia.utils.titleCase
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapterItemDefault

class ChatRoomItem(private val actionLiveData: SingleLiveEvent<ChatRoomAction>, private val layoutResourceId: Int = R.layout.item_chat_room_card, private val userId: String? = null) :
    DelegateAdapterItemDefault<ChatRoom>() {
    override fun bindItem(item: ChatRoom, viewHolder: KViewHolder<ChatRoom>) {
        viewHolder.containerView.apply {
            val avatar = findViewById<CircleImageView>(R.id.chatRoomAvatar)
            val name = findViewById<TextView>(R.id.name)
            val newBadge = findViewById<AppCompatImageView>(R.id.newBadge)
            val message = findViewById<TextView>(R.id.chatRoomLastMessage)
            // userId may be null; if no participant comes back, the name text is set to null and
            // loadImage is called with a null URL.
            val currentParticipant = item.findParticipant(userId)
            name.text = currentParticipant?.name?.titleCase()
            // The message view is hidden rather than left with old text when lastMessage is null,
            // because recycled rows keep the previous room's content.
            item.lastMessage?.let {
                message.text = it
                message.isVisible = true
            } ?: run { message.isVisible = false }

            ImageUtils.loadImage(avatar, currentParticipant?.avatarUrl, true)
            setOnClickListener { view -> onItemClicked(item, newBadge, this@ChatRoomItem, view) }
            // A read room gets INVISIBLE here, which keeps the badge's space, while a tap uses
            // GONE, so a freshly tapped row can lay out differently from a rebound read one.
            if (item.isUnread) {
                newBadge.visibility = View.VISIBLE
            } else {
                newBadge.visibility = View.INVISIBLE
            }
        }
    }

    private fun onItemClicked(item: ChatRoom, newBadge: AppCompatImageView, chatRoomItem: ChatRoomItem, view: View) {
        item.isUnread = false
        newBadge.visibility = View.GONE
        chatRoomItem.actionLiveData.value = ChatRoomAction.ChatRoomClicked(item)
    }

    override fun onViewRecycled(holder: KViewHolder<ChatRoom>) {}

    override fun getLayoutId(): Int = layoutResourceId

    /**
     * Matches every position, so this delegate takes all items of the adapter that holds it.
     */
    override fun isForViewType(items: List<*>, position: Int): Boolean = true
}
