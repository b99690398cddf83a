/*
 * Turns an answered trivia query into a flat Gson JsonObject for sending. It copies the fields
 * inherited from TriviaQuery as properties and encodes the answer map as a nested JSON string.
 */
package live.trivia.entities

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import live.trivia.entities.helpers.GsonDeserializeExclusion

class TriviaAnswerObject(_type: String): TriviaQuery(_type) {
  /**
   * Returns null for a null map; otherwise it serializes the map with the full generic type,
   * skipping the fields that GsonDeserializeExclusion excludes.
   */
  private fun queryAnswersMarketToJson(gameQuestionAnswersHash: HashMap<String, AnswersObject>?): String? {
    if (gameQuestionAnswersHash == null) return null
    val builder = GsonBuilder().setExclusionStrategies(GsonDeserializeExclusion())
    val gsonInstance = builder.create()
    // The anonymous TypeToken subclass keeps the HashMap<String, AnswersObject> type arguments,
    // which a plain class literal would lose.
    val typeToken = object : TypeToken<HashMap<String, AnswersObject>>() {}
    val type = typeToken.type
    val answersRawJson = gsonInstance.toJson(gameQuestionAnswersHash, type)
    return answersRawJson
  }

  fun toJsonObject(): JsonObject {
    val json = JsonObject()
    json.addProperty("query", query)
    json.addProperty("source", source)
    json.addProperty("queryId", queryId)
    json.addProperty("imageUrl", imageUrl)
    json.addProperty("component", component)
    json.addProperty("userAnswer", userAnswer)
    json.addProperty("userAnswerId", userAnswerId)
    json.addProperty("subCategoryId", subCategoryId)
    json.addProperty("correctAnswerId", correctAnswerId)
    // The map is stored as one string property holding JSON, not as a nested object, so readers
    // must parse it again.
    json.addProperty("queryAnswersMarket", queryAnswersMarketToJson(queryAnswersMarket))
    return json
  }
}
