/*
 * Mirrors the signed-in user's Firestore document as a LiveDataEvent while observed. Becoming
 * active resolves users/uid and registers a snapshot listener, and becoming inactive removes it.
 * Each snapshot that converts to a User is published.
 */
package live.trivia.utils

import androidx.lifecycle.LiveData
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import live.trivia.entities.User
import live.trivia.utils.liveData.LiveDataEvent

class FirebaseUserDocLiveData : LiveData<LiveDataEvent<User>>(), EventListener<DocumentSnapshot> {
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    private var documentRef: DocumentReference? = null
    private var registration: ListenerRegistration? = null

    override fun onActive() {
        super.onActive()
        val currentUser = FirebaseAuth.getInstance().currentUser
        // Without a signed-in user, documentRef keeps its earlier value and may stay null, in
        // which case nothing is registered.
        currentUser?.uid?.let {
            documentRef = firestore.collection("users").document(it)
        }
        registration = documentRef?.addSnapshotListener(this)
    }

    override fun onInactive() {
        super.onInactive()
        registration?.remove()
    }

    override fun onEvent(snapshot: DocumentSnapshot?, ex: FirebaseFirestoreException?) {
        // A null snapshot, or one that converts to null, such as a missing document, leaves the
        // current value unchanged.
        snapshot?.toObject(User::class.java)?.let {
            value = LiveDataEvent(it)
        }
    }
}
