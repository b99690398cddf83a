/*
 * Holds a user's provider profile fields; providerId can be set but not read from outside.
 */
package live.trivia.login

class UserProviderData {
    fun setProviderId(providerId: String?) {
        this.providerId = providerId
    }

    var uid: String? = null
    var displayName: String? = null
    var email: String? = null
    var photoUrl: String? = null
    private var providerId: String? = null

}
