/*
 * Models a chat room record with the same Firestore, Gson and Parcelable mappings as the message
 * type, plus search text through Searchable. Rooms sort by id alone, while equality and hashing
 * are written by hand over a chosen field set, so both must be edited together when a field is
 * added.
 */
package live.trivia.chat.entities

import android.os.Parcelable
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import live.trivia.utils.ui.recyclerView.delgateAdapter.Searchable
import java.util.Date
import java.util.Locale

/**
 * The id defaults to an empty string and isUnread to false, so only these two properties can never
 * hold null.
 */
@Parcelize
data class ChatRoom(
	@field:PropertyName("id")
	@SerializedName("id")
	@JvmField
	var id: String = "",

	@field:PropertyName("name")
	@SerializedName("name")
	@JvmField
	var name: String? = null,

	@field:PropertyName("type")
	@SerializedName("type")
	@JvmField
	var type: String? = null,

	@field:PropertyName("subCategoryId")
	@SerializedName("subCategoryId")
	@JvmField
	var subCategoryId: String? = null,

	@field:PropertyName("categoryId")
	@SerializedName("categoryId")
	@JvmField
	var categoryId: String? = null,

	@field:PropertyName("connectedParticipantsIds")
	@SerializedName("connectedParticipantsIds")
	@JvmField
	var connectedParticipantsIds: ArrayList<String>? = null,

	@field:PropertyName("participantsIds")
	@SerializedName("participantsIds")
	@JvmField
	var participantsIds: ArrayList<String>? = null,

	@field:PropertyName("imageUrl")
	@SerializedName("imageUrl")
	@JvmField
	var imageUrl: String? = null,

	@field:PropertyName("isAggregated")
	@SerializedName("isAggregated")
	@JvmField
	var isAggregated: Boolean? = null,

	@field:PropertyName("date")
	@SerializedName("date")
	@JvmField
	var date: Date? = null,

	@field:PropertyName("participants")
	@SerializedName("participants")
	@JvmField
	var participants: Map<String, ChatRoomParticipant>? = null,

	@field:PropertyName("isUnread")
	@SerializedName("isUnread")
	@JvmField
	var isUnread: Boolean = false,

	@field:PropertyName("updatedAtInternalRoomParticipants")
	@SerializedName("updatedAtInternalRoomParticipants")
	@JvmField
	var updatedAtInternalRoomParticipants: Date? = null,

	@field:PropertyName("lastMessage")
	@SerializedName("lastMessage")
	@JvmField
	var lastMessage: String? = null,

	@field:PropertyName("lastMessageAt")
	@SerializedName("lastMessageAt")
	@JvmField
	var lastMessageAt: Date? = null,

) : Comparable<ChatRoom>, Parcelable, Searchable {
	override fun getSearchText(): String {
		// Lowercases with the device's default locale, so the same name can give different search
		// text under different locales; a null name gives an empty string.
		name?.let { return it.lowercase(Locale.getDefault()) }
		return ""
	}

	override fun compareTo(other: ChatRoom): Int {
		// Returns 0 for two rooms sharing an id even when equals says they differ, so a sorted set
		// built on this ordering keeps only one of them.
		return id.compareTo(other.id)
	}

	// Returns the first participant whose id differs from the given one.
	fun findParticipant(participantId: String?): ChatRoomParticipant? =
		participants?.values?.firstOrNull() { it.id != participantId }

	// isAggregated, date and updatedAtInternalRoomParticipants are left out of equality.
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		other as ChatRoom
		if (id != other.id) return false
		if (name != other.name) return false
		if (type != other.type) return false
		if (subCategoryId != other.subCategoryId) return false
		if (categoryId != other.categoryId) return false
		// ArrayList equality is element by element and order-sensitive, so the same ids in another
		// order make the rooms unequal.
		if (connectedParticipantsIds != other.connectedParticipantsIds) return false
		// Map equality compares participants with their generated data-class equals, which covers
		// every participant field.
		if (participants != other.participants) return false
		if (participantsIds != other.participantsIds) return false
		if (imageUrl != other.imageUrl) return false
		if (isUnread != other.isUnread) return false
		if (lastMessage != other.lastMessage) return false
		if (lastMessageAt != other.lastMessageAt) return false
		return true
	}

	override fun hashCode(): Int {
		// Mixes in exactly the fields that equals compares, counting null as 0 and letting Int
		// overflow wrap; for a default room the id and nulls give 0, isUnread false adds 1237, and
		// the last two steps give 38347 then 1188757.
		var result = id.hashCode()
		result = 31 * result + (name?.hashCode() ?: 0)
		result = 31 * result + (type?.hashCode() ?: 0)
		result = 31 * result + (subCategoryId?.hashCode() ?: 0)
		result = 31 * result + (categoryId?.hashCode() ?: 0)
		result = 31 * result + (connectedParticipantsIds?.hashCode() ?: 0)
		result = 31 * result + (participants?.hashCode() ?: 0)
		result = 31 * result + (participantsIds?.hashCode() ?: 0)
		result = 31 * result + (imageUrl?.hashCode() ?: 0)
		result = 31 * result + isUnread.hashCode()
		result = 31 * result + (lastMessage?.hashCode() ?: 0)
		result = 31 * result + (lastMessageAt?.hashCode() ?: 0)
		return result
	}

}
