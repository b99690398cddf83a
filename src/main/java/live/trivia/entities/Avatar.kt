/*
 * A Gson-mapped avatar record whose component type is fixed to "avatar" when it is constructed.
 */
package live.trivia.entities

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * isActive defaults to false and cannot be null, while isLocked is nullable but still starts as
 * false.
 */
data class Avatar(
  @SerializedName("id")
  @JvmField
  var id: String = "",
  @SerializedName("imageUrl")
  @JvmField
  var imageUrl: String? = null,
  @SerializedName("isActive")
  @JvmField
  var isActive: Boolean = false,
  @SerializedName("name")
  @JvmField
  var name: String? = null,
  @SerializedName("rank")
  @JvmField
  var rank: Int? = null,
  @SerializedName("isLocked")
  @JvmField
  var isLocked: Boolean? = false
) : ComponentType("avatar")
