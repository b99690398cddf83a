/*
 * Data classes that Gson maps to and from JSON; a trivia game bundles its opponent's details with
 * the list of queries to be played. Each class passes its type string to ComponentType.
 */
package live.trivia.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The opponent's name, avatar URL and rank title fall back to fixed defaults when none are given,
 * and queries stays null until supplied.
 */
open class TriviaGame constructor(
    type: String = "triviaGame",
    @SerializedName("opponentId")
    val opponentId: String? = null,

    @SerializedName("opponentName")
    val opponentName: String = "Robin Ashford",

    @SerializedName("opponentAvatarImageUrl")
    val opponentAvatarImageUrl: String = "https://cdn.example/image/upload/bots/avatar.jpg",

    @SerializedName("opponentTitleRank")
    val opponentTitleRank: String = "Newbie",

    @SerializedName("queries")
    val queries: List<TriviaQuery>? = null


) : ComponentType(type = type), Serializable
