/*
 * A Gson-mapped summary of one finished trivia match, holding both users, their scores and
 * timestamps, typed "trivia_game_result".
 */
package live.trivia.entities

import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlin.jvm.JvmField

/**
 * Scores are nullable Ints, so a missing score stays null rather than zero, and callers must check
 * before comparing currentUserScore with opponentScore.
 */
class ProfileTriviaResult(
  @SerializedName("id")
  @JvmField
  var id: String = "",
  @SerializedName("userId")
  @JvmField
  var userId: String? = null,
  @SerializedName("opponentId")
  @JvmField
  var opponentId: String? = null,
  @SerializedName("currentUserScore")
  @JvmField
  var currentUserScore: Int? = null,
  @SerializedName("opponentScore")
  @JvmField
  var opponentScore: Int? = null,
  @SerializedName("createdAt")
  @JvmField
  var createdAt: Date? = null,
  @SerializedName("updatedAt")
  @JvmField
  var updatedAt: Date? = null,
  @SerializedName("userMadeTriviaGame")
  @JvmField
  var userMadeTriviaGame: User? = null,
  @SerializedName("opponent")
  @JvmField
  var opponent: User? = null
) : ComponentType("trivia_game_result") {
}
