/*
 * Holds one trivia question with its answer choices, the id of the correct answer, and the answer
 * the user picked. Gson reads and writes every field under its own name. @JvmField exposes each
 * property to Java as a plain public field without getters or setters.
 */
package live.trivia.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date
import java.util.HashMap

/**
 * The type has no default here, so each caller must pass it. Without data, imageUrl defaults to
 * empty, isActive to true and creatorId to "system". Java serialization of an instance also walks
 * queryAnswersMarket, so an AnswersObject value that is not serializable makes writing it fail.
 */
open class TriviaQuery constructor(
    type: String,
    @SerializedName("id")
    @JvmField
    var id: String? = null,

    @SerializedName("query")
    @JvmField
    var query: String? = null,

    @SerializedName("queryId")
    @JvmField
    var queryId: String? = null,

    @SerializedName("cardsColor")
    @JvmField
    var cardsColor: String? = null,

    @SerializedName("component")
    @JvmField
    var component: String? = null,

    @SerializedName("correctAnswerId")
    @JvmField
    var correctAnswerId: String? = null,

    @SerializedName("queryAnswersMarket")
    @JvmField
    var queryAnswersMarket: HashMap<String, AnswersObject>? = null,

    @SerializedName("source")
    @JvmField
    var source: String? = null,

    @SerializedName("imageUrl")
    @JvmField
    var imageUrl: String = "",

    @SerializedName("isActive")
    @JvmField
    var isActive: Boolean = true,

    @SerializedName("createdAt")
    @JvmField
    var createdAt: Date? = null,

    @SerializedName("updatedAt")
    @JvmField
    var updatedAt: Date? = null,

    @SerializedName("subCategoryId")
    @JvmField
    var subCategoryId: String? = null,

    @SerializedName("creatorId")
    @JvmField
    var creatorId: String? = "system",

    @SerializedName("userAnswerId")
    @JvmField
    var userAnswerId: String? = null,

    @SerializedName("userAnswer")
    @JvmField
    var userAnswer: String? = null

) : ComponentType(type = type), Serializable
