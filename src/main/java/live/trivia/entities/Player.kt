/*
 * A Gson-mapped record of a player's rank and star progress, with non-null numeric defaults of
 * zero.
 */
package live.trivia.entities

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * Passes no type, so its component type starts as an empty string and sorts before any non-empty
 * type until withComponentType sets one.
 */
data class Player(
  @SerializedName("id")
  @JvmField
  var id: String = "",
  @SerializedName("playerRank")
  @JvmField
  var playerRank: Int = 0,
  @SerializedName("rankTitle")
  @JvmField
  var rankTitle: String = "",
  @SerializedName("facebookConnectBonus")
  @JvmField
  var facebookConnectBonus: Int = 0,
  @SerializedName("starsToReachNextRank")
  @JvmField
  var starsToReachNextRank: Int = 0,
  @SerializedName("totalStarsToReachRank")
  @JvmField
  var totalStarsToReachRank: Int = 0
) : ComponentType()
