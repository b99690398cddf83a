/*
 * Holds the chat screen's state as LiveData: the room details, the message list and the progress
 * of sending a message. loadChatRoom and loadMessages add repository flows as sources of
 * MediatorLiveData, collecting them on the IO dispatcher within viewModelScope. Each emitted state
 * is forwarded unchanged. sendMessage runs the repository call on IO and reports loading, sent or
 * error back on the main thread. Private mutable holders sit behind read-only public getters, so
 * only this class can change state.
 */
package live.trivia.chat

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.chat.entities.ChatMessage
import live.trivia.chat.entities.ChatRoom
import live.trivia.repositories.ChatRoomsRepo
import live.trivia.utils.liveData.SingleLiveEvent

class ChatRoomViewModel(private val application: Application, val chatRoomsRepo: ChatRoomsRepo) :
    ViewModel() {

    sealed class StateGetMessages {
        object OnLoading : StateGetMessages()
        data class OnGetMessagesSuccess(val messages: List<ChatMessage>) : StateGetMessages()
        data class OnGetMessagesError(val throwable: Throwable) : StateGetMessages()
    }

    sealed class StateSendMessage {
        object OnLoading : StateSendMessage()
        object OnMessageSent : StateSendMessage()
        data class OnSendMessageError(val throwable: Throwable) : StateSendMessage()
    }

    /**
     * OnChatRoomDeleted is never set here, so it can only arrive from the repository flow.
     */
    sealed class StateGetChatRoom {
        object OnLoading : StateGetChatRoom()
        data class OnGetChatRoomSuccess(val chatRoom: ChatRoom) : StateGetChatRoom()
        data class OnGetChatRoomError(val throwable: Throwable) : StateGetChatRoom()
        object OnChatRoomDeleted : StateGetChatRoom()
    }

    /**
     * The catch covers only failures while building the flow or adding the source. Errors that
     * happen during collection must be emitted by the flow as OnGetChatRoomError. Collection
     * starts only once the mediator has an active observer.
     */
    fun loadChatRoom(chatRoomId: String) {
        try {
            _chatRoomState.addSource(chatRoomsRepo.getChatRoom(chatRoomId).asLiveData(viewModelScope.coroutineContext + Dispatchers.IO)) {
                _chatRoomState.value = it
            }
        } catch (throwable: Throwable) {
            _chatRoomState.value = StateGetChatRoom.OnGetChatRoomError(throwable)
        }
    }

    fun loadMessages(chatRoomId: String) {
        try {
            _messagesState.addSource(chatRoomsRepo.getChatRoomMessages(chatRoomId).asLiveData(viewModelScope.coroutineContext + Dispatchers.IO)) {
                _messagesState.value = it
            }
        } catch (throwable: Throwable) {
            _messagesState.value = StateGetMessages.OnGetMessagesError(throwable)
        }
    }

    /**
     * The state moves OnLoading, then OnMessageSent, or else OnSendMessageError.
     */
    fun sendMessage(chatRoomId: String, message: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // setValue must run on the main thread, which is why each update switches off IO.
                withContext(Dispatchers.Main) {
                    _sendMessageState.setValue(StateSendMessage.OnLoading)
                }
                chatRoomsRepo.sendChatMessage(
                    chatRoomId = chatRoomId,
                    message = message
                )
                withContext(Dispatchers.Main) {
                    _sendMessageState.setValue(StateSendMessage.OnMessageSent)
                }
            } catch (throwable: Throwable) {
                withContext(Dispatchers.Main) {
                    _sendMessageState.setValue(StateSendMessage.OnSendMessageError(throwable))
                }
            }
        }
    }

    /**
     * The property is a var, yet nothing here reassigns it.
     */
    private var _messagesState = MediatorLiveData<StateGetMessages>()
    private val _sendMessageState = SingleLiveEvent<StateSendMessage>()
    private val _chatRoomState = MediatorLiveData<StateGetChatRoom>()

    val chatRoomState: LiveData<StateGetChatRoom> get() = _chatRoomState
    val messagesState: LiveData<StateGetMessages> get() = _messagesState
    val sendMessageState: LiveData<StateSendMessage> get() = _sendMessageState
    val messageInput = MutableLiveData<String>()
}
