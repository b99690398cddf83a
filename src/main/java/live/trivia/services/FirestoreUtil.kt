package live.trivia.services

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import timber.log.Timber

object FirestoreUtil {
    /**
     * Created on first use, not when the object loads.
     */
    private val firestoreLazy: Lazy<FirebaseFirestore> = lazy { FirebaseFirestore.getInstance() }

	private val firestore
        get() = firestoreLazy.value

    // document of the signed-in user, keyed by the auth uid
    private val userDocument
		get() =
			firestore.document("users/" + (FirebaseAuth.getInstance().currentUser?.uid ?: throw NullPointerException("UID is null.")))

	/**
	 * If the first write fails, a second write with SetOptions is tried; a second failure is only
	 * logged.
	 */
	fun setPushToken(pushToken: String) {
		try {
			userDocument.update(mapOf("pushToken" to pushToken))
				.addOnFailureListener { failure ->
					Timber.d(failure, "setFCMRegistrationTokens - update")
					try {
						userDocument.set(mapOf("pushToken" to pushToken), SetOptions.merge())
							.addOnFailureListener { Timber.d(it, "setFCMRegistrationTokens - set") }
					} catch (t: Throwable) {
						Timber.d(t, "setFCMRegistrationTokens - set")
					}
				}
		} catch (e: Throwable) {
			Timber.d(e, "setFCMRegistrationTokens - update")
			try {
				userDocument.set(mapOf("pushToken" to pushToken), SetOptions.merge())
			} catch (e: Throwable) {
				Timber.d(e, "setFCMRegistrationTokens - set")
			}
		}
	}
}
