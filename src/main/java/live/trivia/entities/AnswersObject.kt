/*
 * A Gson-mapped, Java-serializable answer option whose id, image URL and text default to empty
 * strings, not null.
 */
package live.trivia.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmField

class AnswersObject(
  @SerializedName("id")
  @JvmField
  var id: String? = "",
  @SerializedName("imageUrl")
  @JvmField
  var imageUrl: String? = "",
  @SerializedName("answer")
  @JvmField
  var answer: String? = ""
) : Serializable
