/*
 * Streams the signed-in user's activities whose hasSeen is not true, but only while observed.
 * Becoming active builds the Firestore query and registers this object as its snapshot listener,
 * and becoming inactive removes that registration. Each snapshot is mapped to ActivityToCollect
 * objects stamped with their document ids and published as one LiveDataEvent.
 */
package live.trivia.utils

import androidx.lifecycle.LiveData
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import live.trivia.profile.uiComponents.profileActivitiesToCollect.ActivityToCollect
import live.trivia.utils.liveData.LiveDataEvent

class FirebaseActivitiesQueryLiveData : LiveData<LiveDataEvent<List<ActivityToCollect>>>(), EventListener<QuerySnapshot> {
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    private var query: Query? = null
    private var registration: ListenerRegistration? = null

    override fun onActive() {
        super.onActive()
        with(FirebaseAuth.getInstance().currentUser) {
            // With no signed-in user the query keeps its earlier value, which is null on first
            // use, so no listener is attached.
            this?.uid?.let {
                query = firestore.collection("activities")
                    .whereEqualTo("userId", it)
                    .whereNotEqualTo("hasSeen", true)
            }
        }
        registration = query?.addSnapshotListener(this)
    }

    override fun onInactive() {
        super.onInactive()
        registration?.remove()
    }

    /**
     * Firestore delivers snapshots on the main thread by default, which allows setting value
     * directly. A null snapshot leaves the value unchanged.
     */
    override fun onEvent(snapshot: QuerySnapshot?, ex: FirebaseFirestoreException?) {
        snapshot?.run {
            val activitiesToCollect =
                documents.mapNotNull { doc ->
                    doc.toObject(ActivityToCollect::class.java)?.also {
                        // The document id is not among the stored fields, so it is copied in here.
                        it.activityId = doc.id
                    }
                }
            value = LiveDataEvent(activitiesToCollect)
        }
    }
}
