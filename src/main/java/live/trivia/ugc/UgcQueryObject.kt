package live.trivia.ugc

import androidx.room.PrimaryKey
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import java.util.Date
import live.trivia.entities.ComponentType

/**
 * question in the db.
 */
@Suppress("NoEmptyFirstLineInClassBody")
class UgcQueryObject(
        @DocumentId
        @PropertyName("id")
        @PrimaryKey
        @JvmField
        var id: String = "",

        @JvmField
        @PropertyName("status")
        var status: String? = "",

        @JvmField
        @PropertyName("userId")
        var userId: String? = "",

        @JvmField
        @PropertyName("userName")
        var userName: String = "",

        @JvmField
        @PropertyName("avatarUrl")
        var avatarUrl: String = "",

        @JvmField
        @PropertyName("query")
        var query: String = "",

        @JvmField
        @PropertyName("queryAnswersMarket")
        var queryAnswersMarket: Map<String, AnswerItem>? = null,

        @JvmField
        @PropertyName("cardsColor")
        var cardsColor: String? = null,

        @JvmField
        @PropertyName("component")
        var component: String? = null,

        @SerializedName("createdAt")
        private var createdAt: Date? = null,

        @SerializedName("updatedAt")
        var updatedAt: Date? = null

) : ComponentType("ugc")
