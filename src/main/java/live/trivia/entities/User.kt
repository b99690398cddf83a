/*
 * Holds a player's profile: rank, stars, avatar, social links, purchased packages, chats and bonus
 * timing. Each field carries a Firestore @PropertyName and a Gson @SerializedName with the same
 * key, so both mappers read and write the same names. @JvmField turns each property into a public
 * field, which Firestore reads and sets directly. Every constructor parameter has a default, so
 * Kotlin also generates the no-argument constructor that Firestore needs to build instances.
 */
package live.trivia.entities

import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Unlike TriviaGame and TriviaQuery, the component type is fixed to "user". Nullable Booleans such
 * as isAnonymous and previouslyFacebookConnected can stay null to mean "not set", while the four
 * package flags are non-null and start false. Rank starts at 1 and stars at 0.
 * hasNotificationsEnabled defaults to true. achievementsAvatars and iapSubCategories are
 * MutableLists, so entries can be added in place once the list exists, whereas chatIds is
 * read-only and must be replaced as a whole.
 */
class User constructor(
    @PropertyName("id")
    @SerializedName("id")
    @JvmField
    var id: String? = null,

    @PropertyName("rank")
    @SerializedName("rank")
    @JvmField
    var rank: Int = 1,

    @PropertyName("stars")
    @SerializedName("stars")
    @JvmField
    var stars: Int? = 0,

    @PropertyName("email")
    @SerializedName("email")
    @JvmField
    var email: String? = null,

    @PropertyName("createdAt")
    @SerializedName("createdAt")
    @JvmField
    var createdAt: Date? = null,

    @PropertyName("userName")
    @SerializedName("userName")
    @JvmField
    var userName: String? = null,

    @PropertyName("avatarId")
    @SerializedName("avatarId")
    @JvmField
    var avatarId: String? = null,

    @PropertyName("avatarUrl")
    @SerializedName("avatarUrl")
    @JvmField
    var avatarUrl: String? = null,

    @PropertyName("facebookImageUrl")
    @SerializedName("facebookImageUrl")
    @JvmField
    var facebookImageUrl: String? = null,

    @PropertyName("titleRank")
    @SerializedName("titleRank")
    @JvmField
    var titleRank: String? = null,

    @PropertyName("pushToken")
    @SerializedName("pushToken")
    @JvmField
    var pushToken: String? = null,

    @PropertyName("facebookId")
    @SerializedName("facebookId")
    @JvmField
    var facebookId: String? = null,

    @PropertyName("isAnonymous")
    @SerializedName("isAnonymous")
    @JvmField
    var isAnonymous: Boolean? = null,

    @PropertyName("noAdsPackage")
    @SerializedName("noAdsPackage")
    @JvmField
    var noAdsPackage: Boolean = false,

    @PropertyName("premiumPackage")
    @SerializedName("premiumPackage")
    @JvmField
    var premiumPackage: Boolean = false,

    @PropertyName("hintsPackage")
    @SerializedName("hintsPackage")
    @JvmField
    var hintsPackage: Boolean = false,

    @PropertyName("avatarsPackage")
    @SerializedName("avatarsPackage")
    @JvmField
    var avatarsPackage: Boolean = false,

    @PropertyName("chatIds")
    @SerializedName("chatIds")
    @JvmField
    var chatIds: List<String>? = null,

    @PropertyName("hasNotificationsEnabled")
    @SerializedName("hasNotificationsEnabled")
    @JvmField
    var hasNotificationsEnabled: Boolean? = true,

    @PropertyName("previouslyFacebookConnected")
    @SerializedName("previouslyFacebookConnected")
    @JvmField
    var previouslyFacebookConnected: Boolean? = null,

    @PropertyName("hourlyBonusCollected")
    @SerializedName("hourlyBonusCollected")
    @JvmField
    var hourlyBonusCollected: Date? = null,

    @PropertyName("achievementsAvatars")
    @SerializedName("achievementsAvatars")
    @JvmField
    var achievementsAvatars: MutableList<String>? = null,

    @PropertyName("iapSubCategories")
    @SerializedName("iapSubCategories")
    @JvmField
    var iapSubCategories: MutableList<String>? = null,

    @PropertyName("rateUs")
    @SerializedName("rateUs")
    @JvmField
    var rateUs: Int? = null

) : ComponentType(type = "user"), Serializable
