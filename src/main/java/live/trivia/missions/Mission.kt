/*
 * Holds one mission record as read through Gson, with its prize and the action it counts, and
 * extends ComponentType. Most fields are nullable, so readers such as the holder builders must
 * check them or force them with !!. getActionCount turns a missing action or count into 0.0.
 */
package live.trivia.missions

import com.google.gson.annotations.SerializedName
import java.util.Date
import live.trivia.entities.ComponentType

data class Mission(
    @SerializedName("id") @JvmField var id: String = "",
    @SerializedName("isActive") @JvmField var isActive: Boolean? = null,
    @SerializedName("isGeneric") @JvmField var isGeneric: Boolean? = null,
    @SerializedName("isLive") @JvmField var isLive: Boolean? = null,
    @SerializedName("schedule") @JvmField var schedule: String? = null,
    @SerializedName("title") @JvmField var title: String? = null,
    @SerializedName("lifeTimeTheme") @JvmField var lifeTimeTheme: String? = null,
    @SerializedName("prize") @JvmField var prize: MissionPrize? = null,
    @SerializedName("createdAt") @JvmField var createdAt: Date? = null,
    @SerializedName("updatedAt") @JvmField var updatedAt: Date? = null,
    @SerializedName("action") @JvmField var action: MissionAction? = null,
    @SerializedName("myActivitySent") @JvmField var myActivitySent: Boolean = false
) : ComponentType() {

    /**
     * A result of 0.0 makes buildActionHolder treat any actionCount of zero or more as complete.
     */
    fun getActionCount(): Double {
        return this.action?.count ?: 0.0
    }
}
