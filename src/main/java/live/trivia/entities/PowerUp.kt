/*
 * A Gson-mapped power-up that links to an avatar and a subcategory by both id and name, with an
 * optional multiplier.
 */
package live.trivia.entities

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * Every field except id is nullable, and no type is passed, so its component type starts empty and
 * sorts ahead of typed components.
 */
data class PowerUp(
  @SerializedName("id")
  @JvmField
  var id: String = "",
  @SerializedName("avatarId")
  @JvmField
  var avatarId: String? = null,
  @SerializedName("avatarName")
  @JvmField
  var avatarName: String? = null,
  @SerializedName("subcategoryId")
  @JvmField
  var subcategoryId: String? = null,
  @SerializedName("subcategoryName")
  @JvmField
  var subcategoryName: String? = null,
  @SerializedName("multiplier")
  @JvmField
  var multiplier: Int? = null,
  @SerializedName("title")
  @JvmField
  var title: String? = null
) : ComponentType()
