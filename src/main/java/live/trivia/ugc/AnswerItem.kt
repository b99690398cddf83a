/*
 * Answer entry holding an id, an image URL and the answer text, mapped under the same field names
 * for Firestore and Gson. Items are ordered by id.
 */
package live.trivia.ugc

import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

/**
 * Every parameter has a default, so a no-argument constructor exists on the JVM.
 */
data class AnswerItem(
    @field:PropertyName("id")
    @field:SerializedName("id")
    @JvmField
    var id: String? = null,

    @field:PropertyName("imageUrl")
    @field:SerializedName("imageUrl")
    @JvmField
    var imageUrl: String? = null,

    @field:PropertyName("answer")
    @field:SerializedName("answer")
    @JvmField
    var answer: String? = null
) : Comparable<AnswerItem> {

    // Both ids must be set; a missing one fails the comparison
    override fun compareTo(other: AnswerItem): Int = other.id?.let { id?.compareTo(it) }!!
}
