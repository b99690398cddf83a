/*
 * Describes a mission's reward, with names mapped the same way for Firestore and Gson. Builders
 * show avatarImage and convert stars to Double. Stars defaults to 1 when no value is given, while
 * the avatar fields stay nullable.
 */
package live.trivia.missions

import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class MissionPrize(
    @field:PropertyName("avatar")
    @SerializedName("avatar")
    @JvmField
    var avatar: String? = null,
    @field:PropertyName("avatarImage")
    @SerializedName("avatarImage")
    @JvmField
    var avatarImage: String? = null,
    @field:PropertyName("avatarName")
    @SerializedName("avatarName")
    @JvmField
    var avatarName: String? = null,
    @field:PropertyName("stars")
    @SerializedName("stars")
    @JvmField
    var stars: Int = 1
)
