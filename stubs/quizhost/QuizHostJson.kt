// Part of the stand-in for the game's server (quiz-host, not available here; see QuizHostServer.kt): the sample
// data files beside this one and the JSON helpers the stand-in uses.
package quizhost

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The sample data the stand-in answers from (stubs/quizhost/ *.json, read from the class path). */
internal object Samples {
    val subCategories = load("subcategories.json")
    val questions = load("questions.json")
    val avatars = load("avatars.json")
    val powerUps = load("power-ups.json")
    val missions = load("missions.json")
    val ranks = load("ranks.json").sortedBy { it.int("playerRank") }
    val players = load("players.json")
    val leaderboard = load("leaderboard.json")
    val profileActivity = load("profile-activity.json")
    val activitiesToCollect = load("activities-to-collect.json")

    private fun load(name: String): List<JsonObject> =
        QuizHostServer::class.java.getResourceAsStream("/quizhost/$name")!!.reader().use { reader ->
            JsonParser.parseReader(reader).asJsonArray.map { it.asJsonObject }
        }
}

private val isoFormat = ThreadLocal.withInitial {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}

// Dates travel as ISO 8601 text, which Gson's default Date adapter reads
internal fun isoDate(date: Date): String = isoFormat.get()!!.format(date)

internal fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

internal fun JsonObject.int(name: String): Int = get(name)?.takeUnless { it.isJsonNull }?.asInt ?: 0

internal fun JsonObject.bool(name: String): Boolean? = get(name)?.takeUnless { it.isJsonNull }?.asBoolean

/** Adds the property only when there is a value, so Gson keeps the entity's defaults for the rest. */
internal fun JsonObject.put(name: String, value: Any?): JsonObject {
    if (value != null) add(name, json(value))
    return this
}

/** A plain value (maps, lists, numbers, dates) as JSON. */
internal fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is Map<*, *> -> JsonObject().apply { value.forEach { (k, v) -> add(k.toString(), json(v)) } }
    is Iterable<*> -> JsonArray().apply { value.forEach { add(json(it)) } }
    is Boolean -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Date -> JsonPrimitive(isoDate(value))
    else -> JsonPrimitive(value.toString())
}

/** JSON as plain values, the form the Firestore replacement stores. */
internal fun plain(element: JsonElement?): Any? = when {
    element == null || element.isJsonNull -> null
    element.isJsonObject -> element.asJsonObject.entrySet().associateTo(LinkedHashMap()) { it.key to plain(it.value) }
    element.isJsonArray -> element.asJsonArray.map { plain(it) }
    element.asJsonPrimitive.isBoolean -> element.asBoolean
    element.asJsonPrimitive.isNumber -> element.asString.let { if (it.any { c -> c in ".eE" }) it.toDouble() else it.toLong() }
    else -> element.asString
}

/** A list sent as JSON text (["a", "b"]), or as text near it. */
internal fun idList(text: String?): List<String> {
    if (text.isNullOrBlank()) return emptyList()
    return try {
        JsonParser.parseString(text).asJsonArray.map { it.asString }
    } catch (e: Exception) {
        text.trim('[', ']').split(',').map { it.trim().trim('"') }.filter { it.isNotEmpty() }
    }
}
