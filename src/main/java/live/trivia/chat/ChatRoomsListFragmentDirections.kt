package live.trivia.chat

import android.os.Bundle
import androidx.navigation.NavDirections
import live.trivia.R

/**
 * Not instantiable; only the companion factory creates directions.
 */
class ChatRoomsListFragmentDirections private constructor() {
  companion object {
    fun actionToChatRoomFragment(chatRoomId: String): NavDirections =
        ActionChatListFragmentToChatRoomFragment(chatRoomId)

    private data class ActionChatListFragmentToChatRoomFragment(
      val chatRoomId: String,
    ) : NavDirections {
      override fun getActionId(): Int = R.id.action_chatList_fragment_to_chatRoom_fragment

      override fun getArguments(): Bundle {
        val result = Bundle()
        // The key must match the destination's declared argument name, and a new Bundle is built
        // on each call.
        result.putString("chatRoomId", this.chatRoomId)
        return result
      }
    }
  }
}
