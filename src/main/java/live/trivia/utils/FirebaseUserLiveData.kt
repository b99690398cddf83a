/*
 * Exposes the signed-in Firebase user as LiveData and saves each new ID token into the given
 * SharedPreferences under "CURRENT_USER_TOKEN". The auth-state listener and the ID-token listener
 * are attached only in onActive and removed in onInactive, so the user value and the saved token
 * update only while something observes this LiveData. Token reads run in a coroutine on the IO
 * dispatcher, and any failure there is only logged.
 */
package live.trivia.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class FirebaseUserLiveData(userSharedPreferences: SharedPreferences) :
    LiveData<FirebaseUser?>() {
    private val firebaseAuth = FirebaseAuth.getInstance()
    private val authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
        this.onAuthStateChanged(this, firebaseAuth)
    }
    private var idTokenListener: FirebaseAuth.IdTokenListener? = FirebaseAuth.IdTokenListener {
        refreshIdToken(
            userSharedPreferences,
            it
        )
    }

    private fun refreshIdToken(
        sharedPreferences: SharedPreferences,
        firebaseAuth: FirebaseAuth
    ) {
        // A new scope is made on each call and is not tied to this LiveData, so a read already
        // launched can still finish after onInactive.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Reads the token the listener reported, without forcing a server refresh. The
                // result is null when no user is signed in, and the stored token is then kept.
                val idTokenResult = firebaseAuth.currentUser?.getIdToken(false)?.await()

                val newToken = idTokenResult?.token

                // A null or empty token skips the write, leaving the last saved token in place.
                if (!newToken.isNullOrEmpty()) {
                    sharedPreferences.edit().putString("CURRENT_USER_TOKEN", newToken).commit()
                }
            } catch (e: Throwable) {
                Timber.d(e, "FirebaseUserLiveData - getIdToken")
            }
        }
    }

    private fun onAuthStateChanged(liveData: FirebaseUserLiveData, firebaseAuth: FirebaseAuth) {
        // Emits null when no user is signed in, so observers see sign-out as well as sign-in.
        liveData.value = firebaseAuth.currentUser
    }

    override fun onActive() {
        firebaseAuth.addAuthStateListener(authStateListener)

        idTokenListener?.apply {
            FirebaseAuth.getInstance().addIdTokenListener(this)
        }
    }

    override fun onInactive() {
        firebaseAuth.removeAuthStateListener(authStateListener)

        idTokenListener?.apply {
            FirebaseAuth.getInstance().removeIdTokenListener(this)
        }
    }
}
