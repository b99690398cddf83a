/*
 * Describes one member of a chat room with the same Firestore, Gson and Parcelable mappings as the
 * other chat entities; the generated equals and hashCode cover all seven properties, which room
 * equality relies on when it compares participant maps.
 */
package live.trivia.chat.entities

import android.os.Parcelable
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The stars and rank properties are nullable but default to 0, while isAdmin defaults to null.
 */
@Parcelize
data class ChatRoomParticipant(
        @field:PropertyName("id")
        @SerializedName("id")
        @JvmField
        var id: String = "",

        @field:PropertyName("name")
        @SerializedName("name")
        @JvmField
        var name: String? = null,

        @field:PropertyName("avatarUrl")
        @SerializedName("avatarUrl")
        @JvmField
        var avatarUrl: String? = null,

        @field:PropertyName("stars")
        @SerializedName("stars")
        @JvmField
        var stars: Int? = 0,

        @field:PropertyName("rank")
        @SerializedName("rank")
        @JvmField
        var rank: Int? = 0,

        @field:PropertyName("titleRank")
        @SerializedName("titleRank")
        @JvmField
        var titleRank: String? = null,

        @field:PropertyName("isAdmin")
        @SerializedName("isAdmin")
        @JvmField
        var isAdmin: Boolean? = null,

) : Parcelable
