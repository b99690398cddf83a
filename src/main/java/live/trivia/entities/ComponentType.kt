/*
 * A base class that tags each entity with a type string, which can be changed in a chain and is
 * used to sort entities.
 */
package live.trivia.entities

import com.google.gson.annotations.SerializedName

open class ComponentType(type: String = "") : Comparable<ComponentType> {
  @SerializedName("type")
  open var type: String = type
    set(value) {
      field = value
    }

  /**
   * Sets type, then returns this through an unchecked cast, so a wrong T fails only where the
   * result is used.
   */
  fun <T> withComponentType(type: String): T {
    this.type = type
    return this as T
  }

  /**
   * Compares type strings lexicographically; for example, "avatar" sorts before "subcategory".
   */
  override fun compareTo(other: ComponentType): Int {
    val other = other.type
    return type.compareTo(other)
  }

}
