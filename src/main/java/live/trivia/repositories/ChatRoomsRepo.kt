/*
 * Exposes chat data to view models by turning Firestore snapshot listeners into flows of state
 * objects, and sends outgoing messages through the HTTP API. Each read flow emits a loading state
 * and then a success state for every snapshot the listener delivers. Any exception in the listener
 * or in mapping is logged and replaced by a single error state, after which that flow completes.
 * The send methods are suspend functions that build a JSON body and pass it to api.create.
 */
package live.trivia.repositories

import android.app.Application
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.snapshots
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transform
import live.trivia.chat.ChatRoomViewModel
import live.trivia.chat.ChatRoomsListViewModel
import live.trivia.chat.entities.ChatMessage
import live.trivia.chat.entities.ChatRoom
import live.trivia.http.API
import timber.log.Timber

class ChatRoomsRepo(
    private val application: Application,
    private val api: API
) {

    /**
     * Shared by all three read methods.
     */
    private val firestore = FirebaseFirestore.getInstance()

    fun getChatRoom(chatRoomId: String): Flow<ChatRoomViewModel.StateGetChatRoom> {
        return firestore.collection("rooms")
            .document(chatRoomId)
            .snapshots()
            .transform { snapshot ->
                emit(ChatRoomViewModel.StateGetChatRoom.OnLoading)
                // A missing document, or one that maps to null, throws here so the catch below
                // reports it; because catch ends the flow, later updates to that room are not
                // observed.
                val chatRoom = snapshot.toObject(ChatRoom::class.java) ?: throw Exception("Chat room not found")
                emit(ChatRoomViewModel.StateGetChatRoom.OnGetChatRoomSuccess(chatRoom))
            }
            .catch { throwable ->
                Timber.d(throwable, "Error getting chat messages - at ChatRoomsRepo")
                // catch only handles exceptions from upstream, so the emits inside transform are
                // covered but a failing collector downstream is not.
                emit(ChatRoomViewModel.StateGetChatRoom.OnGetChatRoomError(throwable))
            }
    }

    fun getChatRoomMessages(chatRoomId: String): Flow<ChatRoomViewModel.StateGetMessages> {
        return firestore.collection("chatsMessages")
            .whereEqualTo("chatRoomId", chatRoomId)
            .orderBy("sent", Query.Direction.DESCENDING)
            .snapshots()
            .transform { snapshot ->
                emit(ChatRoomViewModel.StateGetMessages.OnLoading)
                // Documents that map to null are skipped, so the list can be shorter than the
                // snapshot; order stays newest first because of the query's descending sort on
                // sent.
                val messages = mutableListOf<ChatMessage>()
                snapshot.documents.forEach {
                    it.toObject(ChatMessage::class.java)?.let { message -> messages.add(message) }
                }
                emit(ChatRoomViewModel.StateGetMessages.OnGetMessagesSuccess(messages))
            }
            .catch { throwable ->
                Timber.d(throwable, "Error getting chat messages - at ChatRoomsRepo")
                emit(ChatRoomViewModel.StateGetMessages.OnGetMessagesError(throwable))
            }
    }

    fun getChatRooms(): Flow<ChatRoomsListViewModel.StateGetChatRooms> {
        // The user id is read once, when the flow is built, so signing in later does not change a
        // flow already returned.
        val uid = FirebaseAuth.getInstance().currentUser?.uid

        if (uid != null) {
            // Only rooms of type private or conversation that list this user in participantsIds
            // are returned.
            return firestore.collection("rooms")
                .whereIn("type", listOf("private", "conversation"))
                .whereArrayContains("participantsIds", uid)
                .snapshots()
                .transform { snapshot ->
                    emit(ChatRoomsListViewModel.StateGetChatRooms.OnLoading)
                    val chatRooms = mutableListOf<ChatRoom>()
                    snapshot.documents.forEach {
                        val chatRoom = it.toObject(ChatRoom::class.java)

                        // The Firestore document id is written onto the room, overwriting any id
                        // taken from the mapped fields.
                        chatRoom?.id = it.id
                        chatRoom?.let { chatRooms.add(it) }
                    }
                    emit(ChatRoomsListViewModel.StateGetChatRooms.OnGetChatRoomsSuccess(chatRooms))
                }
                .catch { throwable ->
                    Timber.d(throwable, "Error getting chat rooms - at ChatRoomsRepo")
                    emit(ChatRoomsListViewModel.StateGetChatRooms.OnGetChatRoomsError(throwable))
                }
        }

        // Without a signed-in user no listener is attached; the flow emits one error and
        // completes.
        return flow {
            emit(ChatRoomsListViewModel.StateGetChatRooms.OnGetChatRoomsError(Exception("Can't get chat rooms, user not logged in")))
        }
    }

    suspend fun sendChatMessage(chatRoomId: String, message: String) {
        val body = JsonObject()
        body.addProperty("message", message)
        body.addProperty("chatRoomId", chatRoomId)

        api.create("chats/message", "ChatRoomsRepo", "send new chat message", body)
    }

    suspend fun sendQuickReply(message: String, image: String, friendId: String) {
        val body = JsonObject()
        // This body carries no chat room id; friendId is the only recipient field sent.
        body.addProperty("friendId", friendId)
        body.addProperty("image", image)
        body.addProperty("message", message)

        api.create("chats/quick-reply", "ChatRoomsRepo", "send quick reply message (gif)", body)
    }
}
