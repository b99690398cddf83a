/*
 * Bridges the Facebook Login button into Firebase Authentication. It either signs in with Facebook
 * or links Facebook to the current Firebase user, depending on the flow string given at
 * construction. initLoginButton must run first: it sets the Firebase auth instance and the
 * callback manager, and it registers the button callback. The host screen then forwards activity
 * results through handleActivityResult so that callback fires. On success the token becomes a
 * Firebase credential, and a per-provider profile map goes to the LoginViewModel. Sign-in and link
 * failures are logged and shown as a warning toast on the main thread.
 */
package live.trivia.login

import android.content.Context
import android.content.Intent
import android.view.View
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import live.trivia.R
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import timber.log.Timber

class FacebookLoginUtil(private val flow: String) {

    /**
     * These three are lateinit. Reading them before initLoginButton or setLoginViewModel has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var auth : FirebaseAuth
    private lateinit var callbackManager : CallbackManager
    private lateinit var loginViewModel: LoginViewModel


    /**
     * Returns null for a null user, and an empty map for a user with no provider entries. Entries
     * are keyed by provider id, so a repeated id keeps only the last profile.
     */
    private fun buildProviderDataMap(user : FirebaseUser?) : HashMap<String, UserProviderData>? {
        return if (user != null) {
            val userProviderDetailsHashMap = HashMap<String, UserProviderData>()
            for (profile in user.providerData) {
                // Id of the provider (ex: google.com)
                val userProviderData = UserProviderData()
                val providerId = profile.providerId

                userProviderData.setProviderId(providerId)
                userProviderData.uid = profile.uid
                userProviderData.email = profile.email
                userProviderData.displayName = profile.displayName
                // A null photo URL stays null rather than becoming a string.
                userProviderData.photoUrl = profile.photoUrl?.toString()

                userProviderDetailsHashMap[providerId] = userProviderData
            }
            userProviderDetailsHashMap
        } else null
    }

    private suspend fun handleFacebookAccessToken(token: AccessToken, context: Context) {
        Timber.e( "FacebookLogin - handleFacebookAccessToken:$token")

        val credential = FacebookAuthProvider.getCredential(token.token)
        try {
            // Sign in success, update UI with the signed-in user's information
            auth.signInWithCredential(credential).await()
            Timber.e( "FacebookLogin - signInWithCredential:success")
            val map = buildProviderDataMap(auth.currentUser)
            // Runs only after the awaited sign-in succeeds, so currentUser reflects the Facebook
            // account.
            loginViewModel.loginFacebook(map)
        } catch (exception : Exception) {
                // If sign in fails, display a message to the user.
                Timber.d( exception, "FacebookLogin - signInWithCredential:failure")
                withContext(Dispatchers.Main) {
                    CustomToast.show(context,"Authentication failed", ToastType.WARNING)
                }

        }
    }

    suspend fun handleFacebookLinkingAccessToken(token: AccessToken, context: Context) {
        Timber.e( "FacebookLogin - handleFacebookAccessToken:$token")

        val credential = FacebookAuthProvider.getCredential(token.token)
        try {
            // Link the credential to the signed-in user, then update UI with the user's information
            auth.currentUser?.linkWithCredential(credential)?.await()
            Timber.e( "FacebookLogin - signInWithCredential:success")
            val map = buildProviderDataMap(auth.currentUser)
            loginViewModel.linkFacebookExistingUser(map)
        } catch (exception : Exception) {
                // If linking fails, display a message to the user.
                Timber.d( exception, "FacebookLogin - signInWithCredential:failure")
                withContext(Dispatchers.Main) {
                    // Unlike the sign-in path, this toast appends the exception's localized
                    // message.
                    CustomToast.show(context,"Authentication failed - ${exception.localizedMessage}", ToastType.WARNING)
                }

        }
    }

    /**
     * The host must call this with its activity result so the callback registered in
     * initLoginButton receives the login outcome.
     */
    fun handleActivityResult( requestCode : Int, resultCode : Int, data : Intent? ) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun isFacebookLinked() : Boolean {
        val map = buildProviderDataMap(auth.currentUser)
        // True only when a Facebook entry exists with a non-empty uid. No user, no Facebook entry
        // or an empty uid all give false.
        return map?.get(FacebookAuthProvider.PROVIDER_ID)?.uid.isNullOrEmpty().not()
    }


    fun getFlow(): String {
        return flow
    }

    fun initLoginButton(layout : View) {
        val context = layout.context
        auth = Firebase.auth
        // Initialize Facebook Login button
        FacebookSdk.sdkInitialize(context)
        // The callback manager is created after SDK initialization and before the button registers
        // with it.
        callbackManager = CallbackManager.Factory.create()
        val loginButton = layout.findViewById<LoginButton>(R.id.facebook_login_button)
        loginButton.setReadPermissions("email", "public_profile")
        loginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Timber.e( "FacebookLogin - facebook:onSuccess:$loginResult")
                // Firebase calls run on an IO coroutine, and the handlers switch to Main only to
                // show the toast.
                CoroutineScope(Dispatchers.IO).launch {
                    // Only the exact string "login" signs in. Any other flow, such as "link" or
                    // "", takes the linking path.
                    if (getFlow() == "login") {
                        handleFacebookAccessToken(loginResult.accessToken, context)
                    } else {
                        handleFacebookLinkingAccessToken(loginResult.accessToken, context)
                    }
                }
            }

            // Cancel and error are only logged; the user sees no toast.
            override fun onCancel() {
                Timber.e( "FacebookLogin - facebook:onCancel")
            }

            override fun onError(error: FacebookException) {
                Timber.d( error,"FacebookLogin - facebook:onError")
            }
        })
    }

    /**
     * Must be set before a successful Facebook callback reaches either handler.
     */
    fun setLoginViewModel(loginViewModel : LoginViewModel) {
        this.loginViewModel = loginViewModel
    }


    companion object
}
