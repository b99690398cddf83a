/*
 * Describes the action a mission counts, with names mapped the same way for Firestore and Gson.
 * Count is a Double, and a null count reads as 0.0 through Mission.getActionCount.
 */
package live.trivia.missions

import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class MissionAction(
    @field:PropertyName("collection")
    @SerializedName("collection")
    @JvmField
    var collection: String? = null,
    @field:PropertyName("count")
    @SerializedName("count")
    @JvmField
    var count: Double? = null,
    @field:PropertyName("id")
    @SerializedName("id")
    @JvmField
    var id: String? = null,
    @field:PropertyName("onWhat")
    @SerializedName("onWhat")
    @JvmField
    var onWhat: String? = null
)
