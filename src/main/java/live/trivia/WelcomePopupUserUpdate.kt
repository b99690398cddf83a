/*
 * Adds the user id to the given JSON, sends the name and avatar change through the user
 * repository, and logs any failure at debug level.
 */
package live.trivia

import com.google.gson.JsonObject
import timber.log.Timber

internal suspend fun updateUserNameAndAvatar(
    mainActivity: MainActivity, jsonObject: JsonObject, userId: String
) {
    try {
        jsonObject.addProperty("userId", userId)
        mainActivity.userRepo.updateUser(
            jsonObject, "WelcomePopup", "update user name and avatar"
        )
    } catch (e: Throwable) {
        Timber.d(e, "failed to update user - welcome popup")
    }
}
