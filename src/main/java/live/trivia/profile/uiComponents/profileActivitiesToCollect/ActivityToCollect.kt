/*
 * Holds one collectible activity card as plain mutable fields that Gson JSON and Firestore
 * documents both map under the same key names. Every constructor parameter has a default, so an
 * instance can be built empty and then filled in by either deserializer. compareTo orders cards by
 * activityId.
 */
package live.trivia.profile.uiComponents.profileActivitiesToCollect

import androidx.annotation.Keep
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import live.trivia.entities.ComponentType

@Keep
class ActivityToCollect(
    @SerializedName("activityId")
    @PropertyName("activityId")
    var activityId: String = "",
    @SerializedName("title")
    @PropertyName("title")
    var title: String = "",
    @SerializedName("titleColor")
    @PropertyName("titleColor")
    var titleColor: String = "",
    @SerializedName("userName")
    @PropertyName("userName")
    var userName: String = "",
    @SerializedName("image")
    @PropertyName("image")
    var image: String = "",
    @SerializedName("meta")
    @PropertyName("meta")
    var meta: String = "",
    @SerializedName("background")
    @PropertyName("background")
    var background: String = "",
    @SerializedName("buttonColor")
    @PropertyName("buttonColor")
    var buttonColor: String = "",
    @SerializedName("buttonText")
    @PropertyName("buttonText")
    var buttonText: String = "",
    @SerializedName("buttonTextColor")
    @PropertyName("buttonTextColor")
    var buttonTextColor: String = "",
    @SerializedName("starsAmount")
    @PropertyName("starsAmount")
    var starsAmount: Int = 0,
    @SerializedName("otherUserId")
    @PropertyName("otherUserId")
    var otherUserId: String? = null,
    @SerializedName("extras")
    @PropertyName("extras")
    var extras: Map<String, String> = mapOf(),
    @SerializedName("hasSeen")
    @PropertyName("hasSeen")
    var hasSeen: Boolean? = null
) : ComponentType("activity_to_collect") {
    override fun compareTo(other: ComponentType): Int {
        // The cast is a precondition: comparing against any other ComponentType subtype throws
        // ClassCastException. The order is plain lexicographic String order, so "a10" sorts before
        // "a9".
        other as ActivityToCollect
        return this.activityId.compareTo(other.activityId)
    }
}
