/*
 * Runs sign-in for the login screen and tells observers when it finishes. Each login method runs a
 * coroutine on the IO dispatcher with the same steps: sign in or read the current Firebase user,
 * store a freshly forced ID token in preferences, send a profile JsonObject to UserRepo, log an
 * analytics event, and then post a true loginEvent on the main thread. The Facebook methods need
 * provider data keyed "facebook.com" and fall back to anonymous login when it is absent. Failures
 * are logged and never reach the caller, so observers simply see no event.
 */
package live.trivia.login

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import live.trivia.entities.User
import live.trivia.http.API
import live.trivia.repositories.UserRepo
import live.trivia.utils.FirebaseUserDocLiveData
import live.trivia.utils.FirebaseUserLiveData
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import timber.log.Timber

class LoginViewModel(
    private val application: Application,
    private val api: API,
    private val userRepo: UserRepo
) : ViewModel() {


    private val preferences: SharedPreferences = PreferenceHelper.getPreferences(application, "user_preferences")
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Only two states come out of this map: a non-null user gives AUTHENTICATED and null gives
     * UNAUTHENTICATED.
     */
    val authenticationState: LiveData<AuthenticationState> = FirebaseUserLiveData(preferences).map { user ->
        if (user != null) {
            AuthenticationState.AUTHENTICATED
        } else {
            AuthenticationState.UNAUTHENTICATED
        }
    }

    /**
     * The identity map passes each event through unchanged and exposes the source as read-only
     * LiveData.
     */
    val triviaUser: LiveData<LiveDataEvent<User>> = FirebaseUserDocLiveData().map { user -> user }

    /**
     * Starts as an event wrapping false; each successful login path replaces it with an event
     * wrapping true.
     */
    val loginEvent = MutableLiveData(LiveDataEvent(false))
    
    enum class AuthenticationState {
        AUTHENTICATED,
        UNAUTHENTICATED,
        INVALID_AUTHENTICATION
    }

    /**
     * Passing true to getIdToken forces a refresh rather than reusing a cached token. With no
     * signed-in user, or a null or empty token, nothing is written. commit() is synchronous, so
     * the token is on disk before the caller moves on.
     */
    private suspend fun writeTokenToSharedPreferences() {
        val user = auth.currentUser
        val idToken = user?.getIdToken(true)?.await()?.token
        if (!idToken.isNullOrEmpty()) {
            val editor = preferences.edit()
            editor.putString("CURRENT_USER_TOKEN", idToken)
            editor.commit()
        }
    }

    fun loginAnonymous() {
        // This scope is separate from viewModelScope, so the work is not cancelled when the
        // ViewModel is cleared. Only the final loginEvent update goes through viewModelScope.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = auth.signInAnonymously().await()

                // the sign-in result must carry additional user info
                response.additionalUserInfo!!.isNewUser

                // The token is written before the guest profile is created, right after the
                // anonymous sign-in succeeds.
                writeTokenToSharedPreferences()

                val userProfile = JsonObject()
                // If the result has no user, the !! throws and the outer catch logs it.
                userProfile.addProperty("id", response.user!!.uid)

                try {
                    userRepo.createGuest(
                        userProfile,
                        LoginViewModel::class.java.simpleName,
                        "loginAnonymous - create new guest user"
                    )
                } catch (e: Throwable) {
                    // Without a server-side profile the guest must not stay signed in.
                    auth.signOut()
                    // Rethrowing sends the error to the outer catch, which skips the analytics
                    // event and the loginEvent update.
                    throw e
                }

                AnalyticsLogger.logEvents(
                    listOf(
                        mapOf(
                            "provider" to "firebase",
                            "eventName" to "guest_login_complete"
                        )
                    )
                )

                // LiveData.value must be set on the main thread, and viewModelScope dispatches
                // there. If the ViewModel has been cleared, this launch does not run.
                viewModelScope.launch {

                    loginEvent.value = LiveDataEvent(true)

                }
            } catch (e: Throwable) {
                // Failures are logged only at debug level, and loginEvent keeps its previous
                // value.
                Timber.d(e, LoginViewModel::class.java.simpleName + " - loginAnonymous")
            }
        }
    }

    /**
     * Unlike loginAnonymous, this does not sign in. It expects auth.currentUser to be set already,
     * and if it is null the "id" property is written as JSON null.
     */
    fun loginFacebook(providers: HashMap<String, UserProviderData>?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val user = auth.currentUser

                writeTokenToSharedPreferences()
                
                // A null map or a missing "facebook.com" key both lead to the anonymous fallback
                // below.
                val fbUserInfo = providers?.get("facebook.com")
                if (fbUserInfo != null) {
                    val userProfile = JsonObject()
                    userProfile.addProperty("id", user?.uid)
                    userProfile.addProperty("facebookId", fbUserInfo.uid)
                    userProfile.addProperty("name", fbUserInfo.displayName)
                    userProfile.addProperty("email", fbUserInfo.email)
                    userProfile.addProperty("photoUrl", fbUserInfo.photoUrl)

                    // If this call throws, the user is not signed out as in the guest path. The
                    // outer catch just logs the error.
                    userRepo.createFacebookUser(
                        userProfile,
                        LoginViewModel::class.java.simpleName,
                        "loginFacebook - create new facebook user"
                    )

                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "facebook_login_complete"
                            )
                        )
                    )
                    
                    viewModelScope.launch {
                        
                        loginEvent.value = LiveDataEvent(true)
                        
                    }
                } else {
                    Timber.e("Facebook user info is null, signin as anonymous")
                    // loginAnonymous starts its own coroutine and returns at once, so this
                    // coroutine ends here. That new sign-in replaces the token already stored
                    // above.
                    loginAnonymous()
                }
            } catch (e: Throwable) {
                Timber.d(e, LoginViewModel::class.java.simpleName + " - loginFacebook")
            }
        }
    }

    /**
     * Builds the same profile as loginFacebook but sends it to userRepo.linkFacebook, and logs a
     * "facebook_link_complete" event instead.
     */
    fun linkFacebookExistingUser(providers: HashMap<String, UserProviderData>?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val user = auth.currentUser

                writeTokenToSharedPreferences()
                
                val fbUserInfo = providers?.get("facebook.com")
                if (fbUserInfo != null) {
                    val userProfile = JsonObject()
                    userProfile.addProperty("id", user?.uid)
                    userProfile.addProperty("facebookId", fbUserInfo.uid)
                    userProfile.addProperty("name", fbUserInfo.displayName)
                    userProfile.addProperty("email", fbUserInfo.email)
                    userProfile.addProperty("photoUrl", fbUserInfo.photoUrl)

                    userRepo.linkFacebook(
                        userProfile,
                        LoginViewModel::class.java.simpleName,
                        "linkFacebookUpdate - link existing user to facebook user"
                    )

                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "facebook_link_complete"
                            )
                        )
                    )
                    
                    viewModelScope.launch {
                        
                        loginEvent.value = LiveDataEvent(true)
                        
                    }
                } else {
                    Timber.e("Facebook user info is null, failed linking")
                    // A missing Facebook entry also falls back to anonymous sign-in, exactly as in
                    // loginFacebook.
                    loginAnonymous()
                }
            } catch (e: Throwable) {
                Timber.d(
                    e,
                    LoginViewModel::class.java.simpleName + " - linkFacebookExistingUser"
                )
            }
        }
    }
    
    fun updateFcmToken(pushToken: String, userId: String) {
        // Because this runs in viewModelScope, clearing the ViewModel cancels the update,
        // including during the delay below.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val userProfile = JsonObject()
                userProfile.addProperty("userId", userId)
                userProfile.addProperty("pushToken", pushToken)
                // The update is sent 2000 ms after the call. If the ViewModel is cleared within
                // that time, nothing is sent.
                delay(2000)
                userRepo.updateUser(
                    userProfile,
                    "updateFcmToken",
                    "updateFcmToken - login view model"
                )
            } catch (e: Throwable) {
                // Errors are logged at error level and the token update is not retried.
                Timber.e(e)
            }
        }
    }

}
