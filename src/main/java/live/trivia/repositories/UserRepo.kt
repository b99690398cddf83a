/*
 * Sends user requests to the server through the API client, with one method per route, passing the
 * route, a log tag, a description and a JSON body. rateUs and updateAvatar build their own body
 * and read the current user id from the "user_preferences" store. The two methods that return a
 * User convert the response with parseComponent, and the safe cast gives null when the response is
 * null or is not a User.
 */
package live.trivia.repositories

import android.app.Application
import android.content.SharedPreferences
import com.google.gson.JsonObject
import live.trivia.entities.User
import live.trivia.http.API
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.parseComponent

class UserRepo(application: Application, private val api: API) {
	/**
	 * Used here only to read CURRENT_USER_ID, which rateUs and updateAvatar add to the bodies they
	 * build.
	 */
	private val preferences: SharedPreferences = PreferenceHelper.getPreferences(application, 	"user_preferences")

	private val logTag = "UserRepo"

    /**
     * The logTag default refers to the class's own tag, so callers can swap in their own tag and
     * description.
     */
    suspend fun buildDailyOpponentsSuggestions(reqObject: JsonObject, logTag: String = this.logTag, description: String = "") {
        api.create("users/build-daily-opponents-suggestions", logTag, description, reqObject)
    }

    /**
     * The as? cast gives null instead of throwing when the parsed object is not a User.
     */
    suspend fun checkAndUpdateUserRank(reqObject: JsonObject, logTag: String = this.logTag, description: String = ""): User? =
		api.update("users/check-and-update-rank", logTag, description, reqObject)
			?.parseComponent(User::class.java, "User") as? User

    /**
     * Unlike most methods here, collectBonus takes no tag or description and always logs under the
     * fixed "HourlyBonus" tag.
     */
    suspend fun collectBonus(reqObject: JsonObject) {
        api.update("users/collect-bonus", "HourlyBonus", "collect stars - bonus", reqObject)
    }

    suspend fun createGuest(reqObject: JsonObject, logTag: String = this.logTag, description: String = "") {
        api.create("users/create-guest", logTag, description, reqObject)
    }

    suspend fun createFacebookUser(reqObject: JsonObject, logTag: String = this.logTag, description: String = "") {
        api.create("users/create-fb", logTag, description, reqObject)
    }

    /**
     * lean goes into the query string as the text true or false, and this call always logs under a
     * fixed tag and description.
     */
    suspend fun getUserById(id: String, lean: Boolean = true): User? = api
			.getItem("users/" + "/" + id + "?lean=" + lean, "UserRepo", "get user by id")
			?.parseComponent(User::class.java, "User") as? User

    suspend fun linkFacebook(reqObject: JsonObject, logTag: String = this.logTag, description: String = "") {
        api.create("users/link-fb", logTag, description, reqObject)
    }

    suspend fun rateUs(rating: Int) {
        val reqObject = JsonObject()
        reqObject.addProperty("rateUs", rating)
        // If no CURRENT_USER_ID is stored, the literal "ERROR" is sent as the userId.
        reqObject.addProperty("userId", preferences.getString("CURRENT_USER_ID", "ERROR"))

        api.create("users/rate-us", "MainActivityViewModel", "rate us", reqObject)
    }

    suspend fun updateUser(reqObject: JsonObject, logTag: String = this.logTag, description: String = "") {
        api.update("users/update", logTag, description, reqObject)
    }

    suspend fun updateAvatar(avatarId: String) {
        val reqObject = JsonObject()
        reqObject.addProperty("avatarId", avatarId)
        reqObject.addProperty("userId", preferences.getString("CURRENT_USER_ID", "ERROR"))

        // Uses the same users/update route as updateUser, but with a body that carries only the
        // avatar and the user id.
        api.update("users/update", "AvatarDialogViewModel", "update user avatar", reqObject)
    }
}
