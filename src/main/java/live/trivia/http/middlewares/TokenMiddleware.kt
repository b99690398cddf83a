/*
 * Checks that the signed-in Firebase user can produce a non-empty ID token and caches that token
 * under CURRENT_USER_TOKEN in the "user_preferences" store. The work runs on the IO dispatcher. A
 * missing user, an empty token or any thrown error returns false, and false maps to the
 * invalid-token fallback error.
 */
package live.trivia.http.middlewares

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.tasks.await
import live.trivia.http.NetworkResponse
import live.trivia.utils.sharedPreferences.PreferenceHelper
import timber.log.Timber

class TokenMiddleware(private val context: Context): NetworkMiddlewareAsync() {
	val auth: FirebaseAuth = FirebaseAuth.getInstance()

	override fun getFallbackError(): NetworkResponse.MiddlewareError = NetworkResponse.MiddlewareError(Throwable("FirebaseAuth Token Invalid"))

	/**
	 * Fetches the current Firebase ID token and stores it in the user preferences;
	 * true when a non-empty token was obtained.
	 */
	override suspend fun isConnected(): Boolean {
		System.currentTimeMillis()

		// Each call starts a fresh scope and awaits it at once, so the caller suspends until the
		// token lookup finishes.
		return CoroutineScope(Dispatchers.IO).async {
			try {
				var preferences = PreferenceHelper.getPreferences(context, "user_preferences")
				val existingToken = preferences.getString("CURRENT_USER_TOKEN", null)
				// The false argument asks Firebase not to force a refresh, so a cached token may
				// come back. When no user is signed in, the token is null.
				val token = auth.currentUser?.getIdToken(false)?.await()?.token
				if(!token.isNullOrEmpty()){
					if(existingToken != token) Timber.e("TokenMiddleware: Token has changed, updating")
					preferences.edit().apply{
						putString("CURRENT_USER_TOKEN", token)
					}.commit()
					true
				} else {
					false
				}
			}catch (e: Throwable){
				Timber.d(e, "TokenMiddleware Failed")
				false
			}
		}.await()
	}

}
