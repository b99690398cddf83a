/*
 * Receives refreshed FCM registration tokens and stores them on the signed-in user's Firestore
 * document through FirestoreUtil.setPushToken. Failures are only logged.
 */
package live.trivia.services

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingService
import timber.log.Timber

class MyFirebaseInstanceIDService : FirebaseMessagingService() {

	companion object {
		/**
		 * A null token throws NullPointerException instead of being written.
		 */
		@JvmStatic
		fun updatePushToken(refreshedToken: String?) = FirestoreUtil.setPushToken(refreshedToken
			?: throw NullPointerException("FCM token is null."))
	}

	override fun onNewToken(newRegistrationToken: String) {
		super.onNewToken(newRegistrationToken)
		// With no signed-in user, the token is dropped, because the Firestore document path needs
		// the user's uid.
		if (FirebaseAuth.getInstance().currentUser != null) {
			try {
				updatePushToken(newRegistrationToken)
			} catch (e: Throwable) {
				Timber.d(e, "MyFirebaseInstanceIDService - onNewToken")
			}
		}
	}
}
