/*
 * Receives push messages carrying a data map and turns them into a system notification whose tap
 * opens MainActivity at a navigation destination; new push tokens are forwarded only for signed-in
 * users. onMessageReceived works on an IO coroutine: it loads preferences, stores a fresh user ID
 * token, reads payload fields with defaults, and parses the "meta" JSON into the shared meta
 * field. buildBackStack then builds the deep-link back stack, and its arguments come from
 * buildNotificationExtras reading that meta. The large icon is downloaded off the main thread, and
 * the notification is posted on the main dispatcher.
 */
package live.trivia.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.content.SharedPreferences
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.navigation.NavDeepLinkBuilder

import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import live.trivia.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

import live.trivia.MainActivity
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils

import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent

import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {

    var pushPreferences: SharedPreferences? = null
    private var userPreferences: SharedPreferences? = null

    /**
     * Holds the parsed "meta" object of the latest message; buildNotificationExtras reads it, so
     * it must be assigned before buildBackStack runs, which the synchronized block in
     * onMessageReceived keeps together.
     */
    var meta: JSONObject = JSONObject("{}")

    private val defaultIconUrl = "https://cdn.example/v1660512243/trivia-icon.png"
    private val channelId = "live_trivia_channel"
    private val vibrationPattern = longArrayOf(1000)

    /**
     * Arguments are computed from meta at call time, so the caller must parse the current message
     * first. The non-null assertion cannot fail with values from getIconResForDestination, whose
     * else branch always returns an id.
     */
    private fun buildBackStack(
        builder: NavDeepLinkBuilder,
        destinationId: Int,
        iconRes: Int?,
    ): TaskStackBuilder = builder
        .setGraph(destinationId)
        .setDestination(iconRes!!)
        .setArguments(buildNotificationExtras())
        .createTaskStackBuilder()

    /**
     * Draws an anti-aliased filled oval on a transparent canvas of the same size, then draws the
     * source with SRC_IN so only pixels covered by the oval keep the source colours; the red paint
     * only marks coverage. A non-square input, e.g. 300x200, yields an ellipse rather than a
     * circle.
     */
    private fun toCircleBitmap(bitmap: Bitmap): Bitmap {
        val outputBitmap: Bitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(outputBitmap)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = Color.RED

        canvas.drawOval(rectF, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        canvas.drawBitmap(bitmap, rect, rect, paint)

        return outputBitmap
    }

    // maps the "navigation" value of the payload to a navigation destination id
    private fun getIconResForDestination(destination: String): Int? {
        // Any unmatched value falls to the else id, including the "gameBoard" default that
        // onMessageReceived uses when the payload has no "navigation".
        return when (destination) {
            "chat" -> 2131362062
            "progress" -> 2131362704
            "missions" -> 2131362516
            "profile" -> 2131362692
            "gameBoardSelectSubCategories" -> 2131363000
            else -> 2131363000
        }
    }

    // add any available extra metadata to the notification
    // e.g. open a private chat room with the specified id
    private fun buildNotificationExtras(): Bundle {
        // get throws JSONException for a missing key, which yields null here.
        val internalNavigation: String? = try {
            meta.get("destination") as String
        } catch (e: JSONException) {
            null
        }

        // A missing key yields false, so the check below passes only for an explicit true.
        val internalNavigationByCode: Boolean? = try {
            meta.get("internalNavigationByCode") as Boolean
        } catch (e: JSONException) {
            false
        }

        val args = Bundle()

        // A privateChat destination reads string "id" and "name" keys from meta; a missing key
        // is stored as null.
        if (internalNavigation == "privateChat") {
            args.putBoolean("isOpenFromNotification", true)
            args.putString("notificationChatRoomId", meta.opt("id") as String?)
            args.putString("notificationChatRoomName", meta.opt("name") as String?)
        } else {
            args.putString("", "")
        }

        if (internalNavigationByCode == true) {
            try {
                meta.get("internalNavigationByCodeDestination") as String
            } catch (e: JSONException) {
                null
            }
        }

        Timber.e("MyFirebaseMessagingService: $args")
        return args
    }

    /**
     * Uses getIdToken(false), which returns the cached token unless it has expired; await suspends
     * the IO coroutine, so the synchronous commit does not block the main thread. With no
     * signed-in user nothing is stored, and any failure is only logged.
     */
    private suspend fun setTokenIfNeeded() {
        userPreferences = PreferenceHelper.getPreferences(applicationContext, "user_preferences")
        val user = FirebaseAuth.getInstance().currentUser
        runCatching {
            val tokenResult = user?.getIdToken(false)?.await()
            tokenResult?.token?.let { tokenString ->
                with(userPreferences!!.edit()) {
                    putString("CURRENT_USER_TOKEN", tokenString)
                    commit()
                }

                Timber.e("onMessageReceived getIdToken success")
            }
        }.onFailure {
            Timber.d(it, "onMessageReceived getIdToken failed")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Messages with an empty data map are dropped before any coroutine starts.
        if (remoteMessage.data.isEmpty()) {
            Timber.e("onMessageReceived remoteMessage data is empty")
            return
        }

        // A new scope is created per message and its job is not kept, so nothing in this class
        // cancels the work.
        CoroutineScope(Dispatchers.IO).launch {
            pushPreferences =
                PreferenceHelper.getPreferences(
                    applicationContext,
                    "push_notifications_preferences"
                )

            setTokenIfNeeded()

            val data = remoteMessage.data

            val title = data["title"] ?: applicationContext.getString(R.string.app_name)
            val body = data["body"] ?: "Check out our new trivia questions..."
            val subText = data["subText"] ?: ""
            val messageCount = data["messageCount"]
            var imageUrl = data["imageUrl"]
            // A missing or blank URL falls back to the default icon, so Glide always receives a
            // URL.
            if (imageUrl.isNullOrBlank()) {
                imageUrl = defaultIconUrl
            }
            val navigation = data["navigation"] ?: "gameBoard"

            val iconRes = getIconResForDestination(navigation)

            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            val builder = NavDeepLinkBuilder(applicationContext)
                .setComponentName(MainActivity::class.java)

            // Parsing meta and building the back stack happen under one lock on the service, so
            // two messages processed at once cannot mix one message's meta with another's
            // arguments. If the "meta" string is malformed, the constructor throws before
            // assignment and meta keeps the previous message's value; a missing "destination"
            // throws after assignment, so the new meta is kept.
            val stackBuilder = synchronized(this@MyFirebaseMessagingService) {
                try {
                    meta = JSONObject(data["meta"] ?: "{}")
                    meta.get("destination") as String
                } catch (e: JSONException) {
                    Timber.e(e)
                }

                buildBackStack(builder, 2131755010, iconRes)
            }
            // TaskStackBuilder is iterable over its intents; map is used only for its side effect
            // of replacing each intent's flags with SINGLE_TOP, and the returned list is
            // discarded.
            stackBuilder.map { it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) }

            // Channels exist only from API 26; creating a channel whose id already exists does not
            // reset settings the user has changed.
            if (SDK_INT >= O) {
                val name: CharSequence = applicationContext.getString(R.string.app_name)
                val mChannel =
                    NotificationChannel(
                        channelId,
                        name,
                        NotificationManager.IMPORTANCE_HIGH
                    )

                mChannel.description = ""

                mChannel.enableLights(true)
                mChannel.lightColor = Color.RED

                mChannel.vibrationPattern = vibrationPattern
                mChannel.enableVibration(true)

                notificationManager.createNotificationChannel(mChannel)
            }

            if (SDK_INT >= O) {
                notificationManager.getNotificationChannel(channelId).canBypassDnd()
            }

            val mBuilder = NotificationCompat.Builder(
                this@MyFirebaseMessagingService,
                channelId,
            )

            // Glide's get() blocks until the image loads, so it must run here on the IO thread. If
            // ImageUtils.isFinishing returns true, the coroutine ends without posting anything;
            // any load error gives null and the notification simply has no large icon.
            val bitmap: Bitmap? = try {
                if (ImageUtils.isFinishing(this@MyFirebaseMessagingService) == true) {
                    return@launch
                }

                Glide.with(this@MyFirebaseMessagingService)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .load(imageUrl)
                    .submit(300, 300)
                    .get()
            } catch (e: Exception) {
                Timber.e(e)
                null
            }

            withContext(Dispatchers.Main) {
                with(mBuilder) {
                    setColor(
                        ContextCompat.getColor(
                            this@MyFirebaseMessagingService,
                            2131099840
                        )
                    )
                        .setContentTitle(title)
                        .setContentText(body)

                    // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
                    // PendingIntent, so a newer message's extras replace those of an older one;
                    // FLAG_IMMUTABLE is required from API 31.
                    setContentIntent(
                        stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                        .setSmallIcon(2131231943)
                        .setWhen(System.currentTimeMillis())

                    // Only numeric counts set the badge number; a value such as "abc" becomes null
                    // through toIntOrNull and is ignored.
                    if (messageCount.isNullOrBlank().not()) {
                        try {
                            messageCount?.toIntOrNull()?.let { this.setNumber(it) }
                        }catch (ex:Throwable){
                            Timber.e(ex)
                        }
                    }

                    if (subText.isNullOrBlank().not()) {
                        this.setSubText(subText)
                    }

                    if (bitmap != null) {
                        setLargeIcon(toCircleBitmap(bitmap))
                    }

                    setAutoCancel(true)
                    // The fixed id 1000 means each new message replaces the notification currently
                    // shown instead of adding another.
                    notificationManager.notify(1000, this.build())
                }
            }
        }
    }

    /**
     * When no user is signed in, the new token is not forwarded anywhere by this method.
     */
    override fun onNewToken(newRegistrationToken: String) {
        super.onNewToken(newRegistrationToken)

        if (FirebaseAuth.getInstance().currentUser != null) {
            MyFirebaseInstanceIDService.updatePushToken(newRegistrationToken)
        }
    }
}
