/*
 * Represents one chat message that can be mapped from Firestore documents through the PropertyName
 * keys, from JSON through Gson, and passed between Android components as a Parcelable. Since every
 * property has a null default, Kotlin also generates the no-argument constructor that such mappers
 * use.
 */
package live.trivia.chat.entities

import android.os.Parcelable
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.util.Date

/**
 * The stored keys differ from three property names: message maps to text, sent to sentDate and
 * image to imageUrl.
 */
@Parcelize
data class ChatMessage(
        @field:PropertyName("id")
        @SerializedName("id")
        @JvmField
        val id: String? = null,

        @field:PropertyName("chatRoomId")
        @SerializedName("chatRoomId")
        @JvmField
        val chatRoomId: String? = null,

        @field:PropertyName("senderId")
        @SerializedName("senderId")
        @JvmField
        val senderId: String? = null,

        @field:PropertyName("senderName")
        @SerializedName("senderName")
        @JvmField
        val senderName: String? = null,

        @field:PropertyName("senderAvatar")
        @SerializedName("senderAvatar")
        @JvmField
        val senderAvatar: String? = null,

        @field:PropertyName("senderRank")
        @SerializedName("senderRank")
        @JvmField
        val senderRank: String? = null,

        @field:PropertyName("message")
        @SerializedName("message")
        @JvmField
        val text: String? = null,

        @field:PropertyName("sent")
        @SerializedName("sent")
        @JvmField
        val sentDate: Date? = null,

        @field:PropertyName("image")
        @SerializedName("image")
        @JvmField
        val imageUrl: String? = null
) : Comparable<ChatMessage>, Parcelable {
        override fun compareTo(other: ChatMessage): Int {
                // Orders by plain string comparison of ids, so "m10" sorts before "m9"; both ids
                // must be non-null, because a null on either side makes the expression null and
                // the !! throws a NullPointerException.
                return other.id?.let { id?.compareTo(it) }!!
        }
}
