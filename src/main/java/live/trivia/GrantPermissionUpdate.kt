/*
 * Sends a background update that sets a user's stars to 3 after they grant notification
 * permission. The call runs in an IO coroutine that nothing waits for or cancels, and any failure
 * is only logged at debug level.
 */
package live.trivia

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

internal fun updateUserForNotificationPermission(activity: MainActivity, userId: String) {
    val userToUpdate = JsonObject().apply {
        addProperty("userId", userId)
        addProperty("stars", 3)
    }

    CoroutineScope(Dispatchers.IO).launch {
        try {
            activity.userRepo.updateUser(
                userToUpdate,
                "showGrantNotificationsPermissionsPopup",
                "user grant permissions"
            )
        } catch (error: Throwable) {
            Timber.d(error, "failed to update user - showGrantNotificationsPermissionsPopup")
        }
    }
}
