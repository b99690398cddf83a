/*
 * Plain record of an achievement, mapped under the same key names for Firestore and Gson. Every
 * property has a default, so a no-argument constructor exists for deserialization.
 */
package live.trivia.missions

import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.ServerTimestamp
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlin.jvm.JvmField

class Achievement(
    @PropertyName("id") @SerializedName("id") @JvmField var id: String = "",
    @PropertyName("prize") @SerializedName("prize") @JvmField var prize: MissionPrize? = null,
    @PropertyName("missionId") @SerializedName("missionId") @JvmField var missionId: String? = null,
    @PropertyName("userId") @SerializedName("userId") @JvmField var userId: String? = null,
    @PropertyName("achieveAt") @SerializedName("achieveAt") @ServerTimestamp @JvmField var achieveAt: Date?=null,
    @PropertyName("onWhat") @SerializedName("onWhat") @JvmField var onWhat:String? = null
)
