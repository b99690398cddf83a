/*
 * Subscribes to the FCM "all" topic and awaits the task; failures are logged, not thrown.
 */
package live.trivia

import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.tasks.await

import timber.log.Timber

internal suspend inline fun subscribeToFcmTopic() {
    runCatching {
        FirebaseMessaging.getInstance().subscribeToTopic("all").await()
    }.onFailure { Timber.d(it, "error occurred on subscribeToTopic - MainActivity") }
}
