/*
 * Subscribes to ChatRoomsRepo's room flow on the main dispatcher, records every emitted state,
 * then writes rooms into Firestore and checks the latest state. Anonymous sign-in comes first
 * because the current uid is used as a participant. Idling the main looper after each step lets
 * the collector run before the list is read.
 */
package live.trivia.repositories

import android.app.Application
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.chat.ChatRoomsListViewModel.StateGetChatRooms
import live.trivia.http.API
import live.trivia.http.HttpModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A repository reading live data through the Firestore replacement.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatRoomsRepoTest {
    @Test
    fun theRoomsListenerSeesARoomAddedAfterItStarted() {
        val context = RuntimeEnvironment.getApplication()
        FirebaseAuth.getInstance().signInAnonymously()
        shadowOf(Looper.getMainLooper()).idle()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val states = mutableListOf<StateGetChatRooms>()
        val job = CoroutineScope(Dispatchers.Main).launch {
            ChatRoomsRepo(context, API(context, HttpModule(context))).getChatRooms().collect { states += it }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Before any room exists, the latest state has to be a success with an empty list; the
        // cast fails if it is any other state.
        assertEquals(emptyList<Any>(), (states.last() as StateGetChatRooms.OnGetChatRoomsSuccess).chatRooms)

        val rooms = FirebaseFirestore.getInstance().collection("rooms")
        rooms.document("room-1").set(mapOf("type" to "private", "name" to "Ada", "participantsIds" to listOf(uid)))
        // Only room-1 lists this uid in participantsIds, so room-2 has to be left out and the
        // expected list holds a single id-name pair.
        rooms.document("room-2").set(mapOf("type" to "private", "participantsIds" to listOf("someone-else")))
        shadowOf(Looper.getMainLooper()).idle()

        val rooms1 = (states.last() as StateGetChatRooms.OnGetChatRoomsSuccess).chatRooms
        assertEquals(listOf("room-1" to "Ada"), rooms1.map { it.id to it.name })
        // Cancelling stops the collector so it does not run on after the test.
        job.cancel()
    }
}
