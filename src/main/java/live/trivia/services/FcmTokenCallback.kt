/*
 * Turns a Firestore snapshot into a User and hands its push token, or "" when the token is unset,
 * to callback; snapshots that give no User are ignored.
 */
package live.trivia.services

import com.google.firebase.firestore.DocumentSnapshot
import live.trivia.entities.User

internal class FcmTokenCallback : (DocumentSnapshot) -> Unit {
	/**
	 * Must be assigned before invoke runs, or the lateinit access throws.
	 */
	lateinit var callback: (token: String) -> Unit

	override fun invoke(snapshot: DocumentSnapshot) {
		val user = snapshot.toObject(User::class.java) ?: return
		val pushToken = user.pushToken
		if (pushToken != null) {
			callback.invoke(pushToken)
		} else {
			callback.invoke("")
		}
	}
}
