/*
 * A Gson-mapped trivia subcategory that belongs to a room and to categories, with ordering,
 * activity and lock flags, typed "subcategory".
 */
package live.trivia.entities

import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlin.jvm.JvmField

class SubCategory(
  @SerializedName("id")
  @JvmField
  var id: String = "",
  @SerializedName("name")
  @JvmField
  var name: String = "",
  @SerializedName("roomId")
  @JvmField
  var roomId: String = "",
  @SerializedName("imageUrl")
  @JvmField
  var imageUrl: String = "",
  @SerializedName("index")
  @JvmField
  var index: Int = 999,
  @SerializedName("isActive")
  @JvmField
  var isActive: Boolean = false,
  @SerializedName("updatedAt")
  @JvmField
  var updatedAt: Date? = null,
  @SerializedName("createdAt")
  @JvmField
  var createdAt: Date? = null,
  @SerializedName("isLocked")
  @JvmField
  var isLocked: Boolean = false,
  @SerializedName("categoriesIds")
  @JvmField
  var categoriesIds: List<String> = listOf("")
) : ComponentType("subcategory")
