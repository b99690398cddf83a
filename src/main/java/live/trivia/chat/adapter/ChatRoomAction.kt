/*
 * Actions a chat room list sends upward: asking to create a room, or tapping one room, which
 * carries that room.
 */
package live.trivia.chat.adapter

import live.trivia.chat.entities.ChatRoom

sealed class ChatRoomAction {
    object CreateChatRoomClicked : ChatRoomAction()
    data class ChatRoomClicked(val chatRoom: ChatRoom) : ChatRoomAction()
}
