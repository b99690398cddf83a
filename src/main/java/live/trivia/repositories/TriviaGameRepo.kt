/*
 * Wraps the trivia-game and trivia-template server endpoints. Reads go through api.getList with
 * query parameters and parse the JSON reply into a TriviaGame or a list of User objects. Writes
 * send a JsonObject body through api.create or api.update. List and map arguments are serialized
 * to JSON text and stored as single string properties rather than nested JSON values. Apart from
 * the log tag, no state is kept between calls.
 */
package live.trivia.repositories

import com.google.gson.JsonObject
import live.trivia.entities.TriviaAnswerObject
import live.trivia.entities.TriviaGame
import live.trivia.entities.User
import live.trivia.http.API
import live.trivia.utils.quoteAll
import live.trivia.utils.ui.parseComponentList
import live.trivia.utils.ui.parseComponentOrNull
import org.json.JSONArray
import org.json.JSONObject

class TriviaGameRepo(private val api: API) {
    /**
     * The simple class name, passed as the second argument of most API calls below.
     */
    private val tag = TriviaGameRepo::class.java.simpleName

    /**
     * Both ids travel as query parameters, and the reply is parsed as one TriviaGame under the
     * "challengeUser" label.
     */
    suspend fun challengeUser(
        opponentId: String,
        subCategoryId: String
    ): TriviaGame? =
        api.getList(
            "trivia-games/challenge-user",
            "challengeUser",
            "challengeUser",
            mapOf("subCategoryId" to subCategoryId, "opponentId" to opponentId)
        )?.let { it.parseComponentOrNull<TriviaGame>(TriviaGame::class.java, "challengeUser") }

    /**
     * The result of api.create is discarded, so callers get no confirmation value.
     */
    suspend fun createInvitationActivity(templateId: String, opponentId: String, userId: String) {
        api.create(
            "trivia-templates/create-invitation-by-trivia-template",
            tag,
            "createInvitationActivityByTriviaTemplate",
            JsonObject().apply {
                addProperty("templateId", templateId)
                addProperty("opponentId", opponentId)
                addProperty("userId", userId)
            })
    }

    suspend fun createTriviaGame(
        opponentId: String,
        queryIds: List<String>?,
        subCategoryIds: List<String>
    ): String? =
        api.create(
            "trivia-games/create",
            tag,
            "createTriviaGame",
            JsonObject().apply {
                addProperty("opponentId", opponentId)
                addProperty("subCategoriesIds", subCategoryIds.quoteAll().toString())
                // The ids are encoded as a JSON array string, e.g. ["q1","q2"] becomes
                // "[\"q1\",\"q2\"]".
                addProperty("allQueriesIds", JSONArray(queryIds).toString())
            })?.asString

    suspend fun createTriviaTemplate(id: String, map: Map<String, String>, queryIds: List<String>): String? =
        api.create(
            "trivia-templates/create-trivia-template",
            tag,
            "createTriviaTemplate",
            JsonObject().apply {
                // The query-to-answer map is sent as JSON object text, e.g. {q1=a3} becomes
                // "{\"q1\":\"a3\"}".
                addProperty("queryIdToAnswerId", JSONObject(map).toString())
                addProperty("allQueriesIds", JSONArray(queryIds).toString())
            })?.asString

    /**
     * Both scores are sent as numeric properties, and the server reply is returned as a string.
     */
    suspend fun endTriviaGame(
        gameId: String,
        opponentId: String,
        opponentScore: Int,
        currentUserScore: Int
    ): String? =
        api.create(
            "trivia-games/end-game",
            tag,
            "endTriviaGame",
            JsonObject().apply {
                addProperty("gameId", gameId)
                addProperty("opponentId", opponentId)
                addProperty("opponentScore", opponentScore)
                addProperty("currentUserScore", currentUserScore)
            }
        )?.asString

    suspend fun findOpponent(subCategoryIds: List<String>): TriviaGame? =
        api.getList(
            "trivia-games/find-opponent",
            tag,
            "findOpponent",
            mapOf("subcategoriesIds" to subCategoryIds.map { String.format("\"%s\"", it) }.toString())
        )?.let { it.parseComponentOrNull<TriviaGame>(TriviaGame::class.java, "triviaGame") }

    /**
     * Finds a match by template id instead of by subcategories, parsing the reply under the same
     * "triviaGame" label.
     */
    suspend fun findPvpOpponent(templateId: String): TriviaGame? =
        api.getList(
            "trivia-games/find-pvp-opponent",
            tag,
            "findOpponent",
            mapOf("templateId" to templateId)
        )?.let { it.parseComponentOrNull<TriviaGame>(TriviaGame::class.java, "triviaGame") }

    /**
     * The reply is parsed as a list under the "opponents" label.
     */
    suspend fun getOpponentsSuggestions(): List<User>? =
        api.getList(
            "trivia-games/opponent-suggestions",
            tag,
            "getOpponentsSuggestions"
        )?.let { it.parseComponentList(User::class.java, "opponents") }

    suspend fun submitNewTriviaAnswer(opponentAnswer: String, answer: TriviaAnswerObject, triviaGameId: String) {
        api.create(
            "trivia-games/submit-answer",
            tag,
            "submitNewTriviaAnswer",
            JsonObject().apply {
                // The answer object is embedded as a JSON string inside the body, not as a nested
                // object.
                addProperty("triviaAnswer", answer.toJsonObject().toString())
                addProperty("triviaGameId", triviaGameId)
                addProperty("opponentAnswer", opponentAnswer)
            })
    }

    suspend fun updateTriviaTemplate(
        templateId: String
    ) {
        // The update request carries only the template id.
        api.update(
            "trivia-templates/update-trivia-template",
            tag,
            "updateTriviaTemplate",
            JsonObject().apply { addProperty("templateId", templateId) }
        )
    }

    suspend fun watchAdForX2Score(triviaGameId: String) {
        // Sends the game id as an update, and any reply is discarded.
        api.update(
            "trivia-games/watch-ad-x2",
            "watchAdForX2Score",
            "watchAdForX2Score",
            JsonObject().apply {
                addProperty("triviaGameId", triviaGameId)
            })
    }

}
