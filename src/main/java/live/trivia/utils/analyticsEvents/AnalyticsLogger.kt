package live.trivia.utils.analyticsEvents

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.ktx.Firebase
import live.trivia.LiveTriviaApplicationContext
import live.trivia.utils.isNull
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.sharedPreferences.RemoteConfigSharedPreferencesKeys
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Object responsible for logging various analytics events using Firebase, Facebook, and AppsFlyer services.
 */
object AnalyticsLogger : KoinComponent {

    // SharedPreferences to manage different analytics-related settings
    private lateinit var cachePreferences: SharedPreferences
    private lateinit var facebookCachePreferences: SharedPreferences
    private lateinit var remoteConfigPreferences: SharedPreferences
    private lateinit var userSharedPreferences: SharedPreferences

    // Facebook logger instance
    private lateinit var facebookLogger: AppEventsLogger

    // AppsFlyer library instance
    private var appsFlyerLib: AppsFlyerLib? = null

    // Lazily injected LiveTriviaApplicationContext
    private val applicationContext: LiveTriviaApplicationContext by inject()

    // Firebase App Analytics
    private var firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    // Firebase user that was signed in when this object was initialized
    private val currentUser = FirebaseAuth.getInstance().currentUser

    /**
     * Logs events of the "firebase" provider to Firebase and AppsFlyer.
     *
     * @param providersWithParams A list of maps where each map contains a "provider" (String), an "eventName" (String) and optional "params" (Map<String, Any>) to log the event.
     */
    @JvmStatic
    fun logEvents(providersWithParams: List<Map<String, Any>>) {
        // Get user and remote config preferences
        userSharedPreferences = PreferenceHelper.getPreferences(applicationContext.app, "user_preferences")
        // When no id is stored, events carry "ERROR" as user_id.
        val userId = userSharedPreferences.getString("CURRENT_USER_ID", "ERROR")

        remoteConfigPreferences =
            PreferenceHelper.getPreferences(applicationContext.app, "remote_config_preferences")
        val appVersion = remoteConfigPreferences.getString(RemoteConfigSharedPreferencesKeys.key, "N/A") ?: "N/A"

        // Iterate through each provider with its corresponding event and parameters
        providersWithParams.forEach { providerWithParams ->
            val provider = providerWithParams["provider"] as String
            // A missing "provider" or "eventName" key makes these casts throw and ends the whole
            // call.
            val eventName = providerWithParams["eventName"] as String
            // A missing "params" key gives null, so only the fixed parameters below are sent.
            val params = providerWithParams["params"] as Map<String, Any?>?

            if (provider == "firebase") {
                // Log event with Firebase
                firebaseAnalytics.logEvent(eventName) {
                    // Int is widened to Double and Boolean becomes "true"/"false". Every other
                    // type, and null, is sent as "(not-set)".
                    params?.forEach { (key, value) ->
                        when (value) {
                            is String -> param(key, value)
                            is Int -> param(key, value.toDouble())
                            is Long -> param(key, value)
                            is Double -> param(key, value)
                            is Boolean -> param(key, value.toString()) // Boolean to string
                            else -> param(key, value as? String ?: "(not-set)")
                        }
                    }
                    // These are set after the caller's params, so they overwrite any caller keys
                    // with the same names.
                    param("version_name", "1.0")
                    param("version_code", 62L)
                    param("user_id", userId ?: "")
                    param("app_version", appVersion)
                }

                // Log event with AppsFlyer
                if (appsFlyerLib.isNull()) {
                    // Fetched once and then reused by later calls of both methods.
                    appsFlyerLib = AppsFlyerLib.getInstance()
                }
                // AppsFlyer receives the raw params map, including the Int and Boolean values that
                // Firebase got converted. Its failures are only logged, so the remaining events
                // still go out.
                try {
                    appsFlyerLib?.logEvent(applicationContext.app, eventName, params)
                } catch (t: Throwable) {
                    Timber.d(t, "appsFlyer logEvent")
                }
            }
        }
    }

    /**
     * Logs events to Firebase or Facebook and to AppsFlyer. The first time an event is seen it is logged
     * with the "first_time_" prefix, and the whole list is logged again.
     *
     * @param providersWithParams A list of maps where each map contains a "provider" (String), an "eventName" (String) and optional "params" to log the event.
     * @param context The context to access SharedPreferences.
     * @param isSpecific When true, events that were already seen before are skipped.
     */
    @JvmStatic
    fun logFirstTimeEvents(
        providersWithParams: List<Map<String, Any>>,
        context: Context,
        isSpecific: Boolean = false
    ) {
        // Get analytics preferences for Firebase, Facebook, and Remote Config
        cachePreferences = PreferenceHelper.getPreferences(context, "analytics_preferences")
        facebookCachePreferences =
            PreferenceHelper.getPreferences(context, "facebook_analytics_preferences")
        remoteConfigPreferences = PreferenceHelper.getPreferences(context, "remote_config_preferences")
        val appVersion = remoteConfigPreferences.getString(RemoteConfigSharedPreferencesKeys.key, "N/A") ?: "N/A"

        // Iterate through each provider with its corresponding event
        providersWithParams.forEach { providerWithParams ->
            val provider = providerWithParams["provider"] as String
            // This is a var because a first-time event is renamed with the "first_time_" prefix
            // below.
            var eventName = providerWithParams["eventName"] as String //Original event name

            // Get preferences specific to the provider
            val preferences = when (provider) {
                "firebase" -> cachePreferences
                "facebook" -> facebookCachePreferences
                else -> cachePreferences
            }

            // Determine if this is the first time for the event and log accordingly
            if (preferences.getBoolean("first_time_$eventName", true)) {
                // The flag is written before recursing so that the nested pass sees it as false
                // and doesn't recurse again. For a first call with ["quiz_start"], the nested pass
                // logs "quiz_start" (or skips it when isSpecific). After it returns, this pass
                // logs "first_time_quiz_start".
                preferences.edit {
                    putBoolean("first_time_$eventName", false)
                    eventName =
                        "first_time_$eventName" //If First Time then append to original event name
                }
                logFirstTimeEvents(providersWithParams, context, isSpecific)
            } else if (isSpecific && !preferences.getBoolean("first_time_$eventName", false)) {
                return@forEach
            }

            val params = providerWithParams["params"] as Map<String, Any?>?

            if (provider == "firebase") {
                // Log event to Firebase
                firebaseAnalytics.logEvent(eventName) {
                    // Only String, Long and Double values are kept here. Int, Boolean and other
                    // values are dropped.
                    params?.forEach { (key, value) ->
                        when (value) {
                            is String -> param(key, value)
                            is Long -> param(key, value)
                            is Double -> param(
                                key,
                                value
                            )
                        }
                    }
                    param("version_name", "1.0")
                    param("version_code", 62L)
                    // Comes from the user captured at initialization, and is empty when none was
                    // signed in.
                    val userId = getCurrentUser()?.uid.orEmpty()
                    param("user_id", userId)
                    param("app_version", appVersion)
                }
            } else if (provider == "facebook") {
                // Log event to Facebook
                facebookLogger = AppEventsLogger.newLogger(context)
                facebookLogger.logEvent(eventName)
            }

            // Log event with AppsFlyer
            if (appsFlyerLib.isNull()) {
                appsFlyerLib = AppsFlyerLib.getInstance()
            }
            try {
                appsFlyerLib?.logEvent(applicationContext.app, eventName, params)
            } catch (t: Throwable) {
                Timber.d(t, "appsFlyer FirstTime logEvent")
            }
        }
    }


    /**
     * Retrieves the Firebase user that was signed in when this object was initialized.
     *
     * @return That Firebase user or null if no user was logged in.
     */
    @JvmStatic
    fun getCurrentUser(): FirebaseUser? {
        // Later sign-ins or sign-outs do not change this value.
        return currentUser
    }

}
