/*
 * Holds one leaderboard entry as read from JSON by Gson, with each field mapped to its key through
 * SerializedName.
 */
package live.trivia.leaderBoard.entities

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField
import live.trivia.entities.ComponentType

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor and keys missing from
 * the JSON keep these values. score is a string defaulting to "0", and userIndex stays null when
 * absent.
 */
class PlayerRecord(@SerializedName("id") @JvmField var id: String = "",
                   @SerializedName("userName") @JvmField var userName: String = "",
                   @SerializedName("userId") @JvmField var userId: String = "",
                   @SerializedName("avatarUrl") @JvmField var avatarUrl: String = "",
                   @SerializedName("score") @JvmField var score: String = "0",
                   @SerializedName("titleRank") @JvmField var titleRank: String = "",
                   @SerializedName("userIndex") @JvmField var userIndex: Int?= null) : ComponentType("playerRecord")
