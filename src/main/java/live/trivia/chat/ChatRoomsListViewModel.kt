/*
 * Exposes chat room loading state to the fragment. loadChatRooms turns the repository's flow into
 * LiveData, collected on the IO dispatcher within viewModelScope. It then forwards each value into
 * a MediatorLiveData that getStateLiveData hands out read-only.
 */
package live.trivia.chat

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import live.trivia.chat.entities.ChatRoom
import live.trivia.repositories.ChatRoomsRepo

class ChatRoomsListViewModel (
    private val application: Application,
    private val chatRoomsRepo: ChatRoomsRepo,
) : ViewModel() {

    sealed class StateGetChatRooms {
        object OnLoading : StateGetChatRooms()
        data class OnGetChatRoomsSuccess(val chatRooms: List<ChatRoom>) : StateGetChatRooms()
        data class OnGetChatRoomsError(val throwable: Throwable) : StateGetChatRooms()
    }

   /**
    * Collects its sources only while it has an active observer.
    */
   private val stateLiveData = MediatorLiveData<StateGetChatRooms>()

    fun loadChatRooms(){
        val chatRoomsLiveData = chatRoomsRepo.getChatRooms()
            .asLiveData(viewModelScope.coroutineContext + Dispatchers.IO)

        // Each call adds another source; the lambda ignores its argument and copies the source's
        // current value, which is the one just delivered.
        stateLiveData.addSource(chatRoomsLiveData) { source ->
            run {
                stateLiveData.value = chatRoomsLiveData.value
            }
        }
    }

    fun getStateLiveData(): LiveData<StateGetChatRooms>{
        return stateLiveData
    }
}
