// Part of the stand-in for the game's server (quiz-host, not available here; see QuizHostServer.kt): what each
// endpoint does. Sample data comes from the JSON files beside this one; users, activities, chat rooms and chat
// messages live where the real server keeps them, in Firestore (the replacement in stubs/com/google/firebase/
// firestore); games, templates, achievements, questions written by users and profile history live in memory.
package quizhost

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.time.DayOfWeek
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random
import okhttp3.HttpUrl

/** An answer other than 200: the HTTP code and why. */
internal class Refusal(val code: Int, message: String) : Exception(message)

/** One API call: the signed-in user (from the ID token), the path after the base URL, the query and the body. */
internal class Call(val uid: String, val method: String, val segments: List<String>, val url: HttpUrl, val body: JsonObject) {
    /** Whether this is [method] on the path [pattern], where "*" matches any one segment. */
    fun at(method: String, vararg pattern: String): Boolean =
        this.method == method && segments.size == pattern.size &&
            pattern.indices.all { pattern[it] == "*" || pattern[it] == segments[it] }

    fun query(name: String): String? = url.queryParameter(name)

    fun string(name: String): String? = body.str(name)

    fun int(name: String): Int? = body.get(name)?.takeUnless { it.isJsonNull }?.asInt

    fun bool(name: String): Boolean? = body.bool(name)

    fun required(name: String): String = string(name)?.takeIf { it.isNotBlank() } ?: throw Refusal(400, "$name is missing")
}

internal class QuizHost {
    private class Game(
        val id: String,
        val userId: String,
        val opponentId: String,
        val subCategoryIds: List<String>,
        val queryIds: List<String>,
        val templateId: String? = null
    ) {
        val createdAt = Date()
        // query id -> answer id the user gave
        val answers = LinkedHashMap<String, String>()
        var endedAt: Date? = null
        var currentUserScore = 0
        var opponentScore = 0
        var starsWon = 0
        var doubled = false
        val userWon get() = endedAt != null && currentUserScore > opponentScore
    }

    private class Template(val id: String, val userId: String, val answers: Map<String, String>, val queryIds: List<String>) {
        val createdAt = Date()
        val playedBy = mutableListOf<String>()
    }

    private class Achievement(val id: String, val userId: String, val mission: JsonObject, val achieveAt: Date) {
        fun toJson(): JsonObject = JsonObject()
            .put("id", id)
            .put("missionId", mission.str("id"))
            .put("userId", userId)
            .put("prize", mission.get("prize"))
            .put("onWhat", mission.getAsJsonObject("action")?.str("onWhat"))
            .put("schedule", mission.str("schedule"))
            .put("achieveAt", achieveAt)
    }

    private val random = Random.Default
    private val firestore get() = FirebaseFirestore.getInstance()

    private val games = LinkedHashMap<String, Game>()
    // uid -> the game last offered by find-opponent / find-pvp-opponent / challenge-user, not created yet
    private val offers = HashMap<String, Game>()
    private val templates = LinkedHashMap<String, Template>()
    private val achievements = mutableListOf<Achievement>()
    // uid -> game results and questions shown on the profile
    private val profiles = HashMap<String, MutableList<JsonObject>>()
    private val dailyOpponents = HashMap<String, List<String>>()
    private val contactMessages = mutableListOf<JsonObject>()
    private val purchases = mutableListOf<JsonObject>()

    /** The `data` of the answer to [c]. */
    fun route(c: Call): JsonElement? = when {
        c.at("GET", "sub-categories", "active") -> JsonArray().apply {
            Samples.subCategories.filter { it.bool("isActive") == true }.forEach { add(it.deepCopy()) }
        }
        c.at("GET", "avatars") -> JsonArray().apply {
            Samples.avatars.filter { it.bool("isActive") == true }.forEach { add(it.deepCopy()) }
        }
        c.at("GET", "avatars", "by-id", "*") -> avatar(c.segments[2]).deepCopy()
        c.at("GET", "avatars", "by-rank", "*") ->
            Samples.avatars.find { it.str("type") == "rank" && it.str("rank") == c.segments[2] }?.deepCopy()
                ?: throw Refusal(404, "No avatar for rank ${c.segments[2]}")
        c.at("GET", "power-ups") -> JsonArray().apply { Samples.powerUps.forEach { add(it.deepCopy()) } }
        c.at("GET", "economy", "ranks") -> JsonArray().apply { Samples.ranks.forEach { add(it.deepCopy()) } }
        c.at("GET", "leaderboard", "*") -> leaderboard(c.segments[1])

        c.at("GET", "missions", "schedule", "*") -> JsonArray().apply {
            Samples.missions.filter { it.str("schedule") == c.segments[2] && it.bool("isActive") != false }
                .forEach { add(it.deepCopy()) }
        }
        c.at("GET", "missions", "achievement-is-collected") -> achievementsCollected(c)
        c.at("GET", "missions", "achievements-progress") -> achievementsProgress(c)
        c.at("POST", "missions", "achievement") -> collectAchievement(c)

        c.at("GET", "trivia-games", "opponent-suggestions") -> opponentSuggestions(c.uid)
        c.at("GET", "trivia-games", "find-opponent") -> findOpponent(c)
        c.at("GET", "trivia-games", "find-pvp-opponent") -> findPvpOpponent(c)
        c.at("GET", "trivia-games", "challenge-user") -> challengeUser(c)
        c.at("GET", "trivia-games", "count-by-params") -> countGames(c)
        c.at("POST", "trivia-games", "create") -> createGame(c)
        c.at("POST", "trivia-games", "submit-answer") -> submitAnswer(c)
        c.at("POST", "trivia-games", "end-game") -> endGame(c)
        c.at("PATCH", "trivia-games", "watch-ad-x2") -> watchAdX2(c)

        c.at("POST", "trivia-templates", "create-trivia-template") -> createTemplate(c)
        c.at("POST", "trivia-templates", "create-invitation-by-trivia-template") -> inviteByTemplate(c)
        c.at("PATCH", "trivia-templates", "update-trivia-template") -> {
            template(c.required("templateId")).playedBy += c.uid
            done()
        }
        c.at("GET", "trivia-templates", "count-by-params") -> {
            val window = window(c.query("greaterThanDate"), c.query("lessThanDate"))
            JsonPrimitive(templates.values.count { it.userId == c.uid && (window == null || it.createdAt.time in window) })
        }

        c.at("POST", "users", "create-guest") -> createGuest(c)
        c.at("POST", "users", "create-fb") -> createFacebookUser(c)
        c.at("POST", "users", "link-fb") -> linkFacebook(c)
        c.at("PATCH", "users", "update") -> updateUser(c)
        c.at("PATCH", "users", "collect-bonus") -> collectBonus(c)
        c.at("PATCH", "users", "check-and-update-rank") -> {
            saveUser(c.uid, starsFields(user(c.uid).int("stars")))
            userJson(user(c.uid))
        }
        c.at("POST", "users", "build-daily-opponents-suggestions") -> {
            dailyOpponents[c.uid] = pickOpponents(c.uid)
            done()
        }
        c.at("POST", "users", "rate-us") -> {
            val rating = c.int("rateUs")?.takeIf { it in 1..5 } ?: throw Refusal(400, "rateUs must be 1 to 5")
            user(c.uid)
            saveUser(c.uid, mapOf("rateUs" to rating))
            done()
        }
        // The app asks for users//{id}: empty segments are dropped
        c.at("GET", "users", "*") ->
            lookupUser(c.segments[1], c.query("lean") != "false") ?: throw Refusal(404, "No user ${c.segments[1]}")

        c.at("POST", "chats", "message") -> sendMessage(c)
        c.at("POST", "chats", "quick-reply") -> quickReply(c)

        c.at("GET", "profile", "activity") -> profileActivity(c.uid)
        c.at("GET", "profile", "activities-to-collect") -> activitiesToCollect(c.uid)
        c.at("PATCH", "activities", "collect") -> collectActivity(c)

        c.at("POST", "settings", "contact-us") -> {
            contactMessages += JsonObject()
                .put("userId", c.uid)
                .put("userName", c.required("userName"))
                .put("email", c.required("email"))
                .put("sentAt", Date())
            done()
        }
        c.at("POST", "ugc", "create") -> createUgc(c)
        c.at("POST", "iap", "verify") -> verifyPurchase(c)
        c.at("POST", "iap", "sync") -> {
            grant(c.uid, c.required("packageId"), c.bool("isPurchased") == true)
            done()
        }
        else -> throw Refusal(404, "No endpoint ${c.method} ${c.segments.joinToString("/")}")
    }

    private fun done(): JsonElement = JsonObject().apply { addProperty("success", true) }

    // Ids look like Firestore's: 20 letters and digits
    private fun newId(): String = (1..20).map { ID_CHARS[random.nextInt(ID_CHARS.length)] }.joinToString("")

    // region users (Firestore users/{uid})

    private fun userDoc(uid: String) = firestore.document("users/$uid")

    private fun storedUser(uid: String): Map<String, Any?>? = userDoc(uid).get().result?.data

    private fun user(uid: String): Map<String, Any?> = storedUser(uid) ?: throw Refusal(404, "No user $uid: create it first")

    private fun saveUser(uid: String, fields: Map<String, Any?>) {
        userDoc(uid).set(fields, SetOptions.merge())
    }

    private fun Map<String, Any?>.int(key: String): Int = (this[key] as? Number)?.toInt() ?: 0

    private fun Map<String, Any?>.strings(key: String): List<String> =
        (this[key] as? List<*>)?.filterIsInstance<String>() ?: emptyList()

    private fun userJson(user: Map<String, Any?>, lean: Boolean = false): JsonObject =
        (json(if (lean) user.filterKeys { it in PUBLIC_FIELDS } else user) as JsonObject).apply { addProperty("type", "user") }

    /** A user of this server, or one of the sample players. */
    private fun lookupUser(id: String, lean: Boolean = true): JsonObject? =
        storedUser(id)?.let { userJson(it, lean) } ?: Samples.players.find { it.str("id") == id }?.deepCopy()

    private fun rankFor(stars: Int): JsonObject =
        Samples.ranks.lastOrNull { it.int("totalStarsToReachRank") <= stars } ?: Samples.ranks.first()

    private fun starsFields(stars: Int): Map<String, Any?> = rankFor(max(0, stars)).let { rank ->
        mapOf("stars" to max(0, stars), "rank" to rank.int("playerRank"), "titleRank" to rank.str("rankTitle"))
    }

    private fun addStars(uid: String, amount: Int) {
        if (amount != 0) saveUser(uid, starsFields(user(uid).int("stars") + amount))
    }

    private fun checkOwnId(c: Call) {
        val id = c.string("id")
        if (id != null && id != c.uid) throw Refusal(403, "id $id is not the signed-in user")
    }

    private fun createUser(uid: String, fields: Map<String, Any?>): Map<String, Any?> {
        val user = LinkedHashMap<String, Any?>().apply {
            put("id", uid)
            put("userName", "Guest ${uid.take(5)}")
            put("email", null)
            put("avatarId", null)
            put("avatarUrl", DEFAULT_AVATAR)
            put("facebookImageUrl", null)
            put("facebookId", null)
            put("pushToken", null)
            put("isAnonymous", true)
            put("createdAt", Date())
            put("noAdsPackage", false)
            put("premiumPackage", false)
            put("hintsPackage", false)
            put("avatarsPackage", false)
            put("chatIds", emptyList<String>())
            put("hasNotificationsEnabled", true)
            put("previouslyFacebookConnected", false)
            put("hourlyBonusCollected", null)
            put("achievementsAvatars", emptyList<String>())
            put("iapSubCategories", emptyList<String>())
            put("rateUs", 0)
            putAll(starsFields(0))
            putAll(fields)
        }
        userDoc(uid).set(user)
        giveStarterItems(uid, user)
        return user
    }

    /** A new account starts with the sample profile history and activities to collect. */
    private fun giveStarterItems(uid: String, user: Map<String, Any?>) {
        val items = profiles.getOrPut(uid) { mutableListOf() }
        Samples.profileActivity.forEach { sample ->
            items += sample.deepCopy().put("id", newId()).put("userId", uid).apply {
                if (str("type") == "ugc") put("userName", user["userName"]).put("avatarUrl", user["avatarUrl"])
            }
        }
        Samples.activitiesToCollect.forEach { sample ->
            @Suppress("UNCHECKED_CAST")
            addActivity(uid, plain(sample) as Map<String, Any?>)
        }
    }

    private fun facebookFields(c: Call): Map<String, Any?> = mapOf(
        "facebookId" to c.required("facebookId"),
        "email" to c.string("email"),
        "facebookImageUrl" to c.string("photoUrl"),
        "isAnonymous" to false,
        "previouslyFacebookConnected" to true
    )

    private fun createGuest(c: Call): JsonElement {
        checkOwnId(c)
        return userJson(storedUser(c.uid) ?: createUser(c.uid, emptyMap()))
    }

    private fun createFacebookUser(c: Call): JsonElement {
        checkOwnId(c)
        val fields = facebookFields(c)
        if (storedUser(c.uid) == null) {
            val photo = c.string("photoUrl")
            createUser(c.uid, fields + mapOf(
                "userName" to (c.string("name") ?: "Player ${c.uid.take(5)}"),
                "avatarId" to photo?.let { c.uid },
                "avatarUrl" to (photo ?: DEFAULT_AVATAR)
            ))
        } else {
            saveUser(c.uid, fields)
        }
        return userJson(user(c.uid))
    }

    private fun linkFacebook(c: Call): JsonElement {
        checkOwnId(c)
        val user = user(c.uid)
        // The first link to Facebook earns the bonus of the user's rank
        val bonus = if (user["previouslyFacebookConnected"] == true) 0 else rankFor(user.int("stars")).int("facebookConnectBonus")
        saveUser(c.uid, facebookFields(c))
        addStars(c.uid, bonus)
        return userJson(user(c.uid))
    }

    private fun updateUser(c: Call): JsonElement {
        val user = user(c.uid)
        val fields = LinkedHashMap<String, Any?>()
        c.string("userName")?.let { name ->
            val trimmed = name.trim()
            if (trimmed.isEmpty() || trimmed.length > 35) throw Refusal(400, "userName must be 1 to 35 characters")
            fields["userName"] = trimmed
        }
        c.string("avatarId")?.takeIf { it.isNotBlank() }?.let { id ->
            fields += avatarFields(user, id, c.bool("markAvatarAsAchievement") == true)
        }
        c.bool("hasNotificationsEnabled")?.let { fields["hasNotificationsEnabled"] = it }
        c.string("pushToken")?.let { fields["pushToken"] = it }
        c.int("stars")?.let { fields += starsFields(it) }
        if (fields.isEmpty()) throw Refusal(400, "Nothing to update")
        saveUser(c.uid, fields)
        return userJson(user(c.uid))
    }

    private fun avatarFields(user: Map<String, Any?>, avatarId: String, markAsAchievement: Boolean): Map<String, Any?> {
        // The user's own Facebook photo goes by the user's id
        if (avatarId == user["id"]) {
            val photo = user["facebookImageUrl"] as? String ?: throw Refusal(403, "No Facebook photo to use")
            return mapOf("avatarId" to avatarId, "avatarUrl" to photo)
        }
        val avatar = avatar(avatarId)
        val fields = mutableMapOf<String, Any?>("avatarId" to avatarId, "avatarUrl" to avatar.str("imageUrl"))
        val unlocked = user.strings("achievementsAvatars")
        if (avatar.str("type") == "rank") {
            if (avatar.int("rank") > user.int("rank")) throw Refusal(403, "Avatar $avatarId needs rank ${avatar.int("rank")}")
        } else if (avatarId !in unlocked) {
            if (!markAsAchievement) throw Refusal(403, "Avatar $avatarId is not unlocked")
            fields["achievementsAvatars"] = unlocked + avatarId
        }
        return fields
    }

    private fun collectBonus(c: Call): JsonElement {
        val user = user(c.uid)
        val watched = c.bool("watchToCollect") == true
        // The free bonus comes every four hours; a watched video earns one at any time
        val last = user["hourlyBonusCollected"] as? Date
        if (!watched && last != null && System.currentTimeMillis() - last.time < BONUS_INTERVAL_MS) {
            throw Refusal(409, "The free bonus is not ready yet")
        }
        val stars = min(c.int("stars") ?: 0, if (watched) 5 else 3)
        if (stars <= 0) throw Refusal(400, "stars is missing")
        saveUser(c.uid, starsFields(user.int("stars") + stars) + ("hourlyBonusCollected" to Date()))
        return userJson(user(c.uid))
    }

    private fun pickOpponents(uid: String): List<String> {
        val users = firestore.collection("users").get().result.documents.map { it.id }
        return (Samples.players.mapNotNull { it.str("id") } + users).filter { it != uid }.distinct().shuffled(random).take(4)
    }

    private fun opponentSuggestions(uid: String): JsonElement = JsonArray().apply {
        dailyOpponents.getOrPut(uid) { pickOpponents(uid) }.mapNotNull { lookupUser(it) }.forEach { add(it) }
    }

    // endregion

    // region games

    private fun avatar(id: String): JsonObject = Samples.avatars.find { it.str("id") == id } ?: throw Refusal(404, "No avatar $id")

    private fun question(id: String): JsonObject? = Samples.questions.find { it.str("id") == id }

    private fun template(id: String): Template = templates[id] ?: throw Refusal(404, "No template $id")

    /** The subcategory, if this user may play it: locked ones need the premium pack or their own purchase. */
    private fun playable(uid: String, subCategoryId: String): JsonObject {
        val sub = Samples.subCategories.find { it.str("id") == subCategoryId && it.bool("isActive") == true }
            ?: throw Refusal(404, "No subcategory $subCategoryId")
        if (sub.bool("isLocked") == true) {
            val user = storedUser(uid)
            val owned = user?.get("premiumPackage") == true || subCategoryId in user?.strings("iapSubCategories").orEmpty()
            if (!owned) throw Refusal(403, "Subcategory ${sub.str("name")} is locked")
        }
        return sub
    }

    private fun answerIds(question: JsonObject): List<String> =
        question.getAsJsonObject("queryAnswersMarket")?.keySet()?.toList().orEmpty()

    /** The answer id [value] stands for in [question]: the id itself or the answer's text. */
    private fun answerId(question: JsonObject, value: String?): String? {
        val market = question.getAsJsonObject("queryAnswersMarket") ?: return null
        return market.keySet().find { it == value || market.getAsJsonObject(it)?.str("answer") == value }
    }

    // A played-by-the-server opponent is right BOT_ACCURACY percent of the time
    private fun botAnswer(question: JsonObject): String? {
        val correct = question.str("correctAnswerId")
        if (random.nextInt(100) < BOT_ACCURACY) return correct
        return answerIds(question).filter { it != correct }.randomOrNull(random) ?: correct
    }

    /** Offers [uid] a game against [opponent]; it becomes a game of its own on create or end-game. */
    private fun offer(uid: String, opponent: JsonObject, questions: List<Pair<JsonObject, String?>>, templateId: String? = null): JsonElement {
        if (questions.isEmpty()) throw Refusal(404, "No questions to play")
        val opponentId = opponent.str("id")!!
        offers[uid] = Game(
            newId(), uid, opponentId,
            questions.mapNotNull { it.first.str("subCategoryId") }.distinct(),
            questions.mapNotNull { it.first.str("id") },
            templateId
        )
        return JsonObject()
            .put("type", "triviaGame")
            .put("opponentId", opponentId)
            .put("opponentName", opponent.str("userName"))
            .put("opponentAvatarImageUrl", opponent.str("avatarUrl"))
            .put("opponentTitleRank", opponent.str("titleRank"))
            .put("queries", questions.map { (question, opponentAnswerId) ->
                question.deepCopy().put("queryId", question.str("id")).put("userAnswerId", opponentAnswerId)
            })
    }

    private fun drawQuestions(uid: String, subCategoryIds: List<String>): List<Pair<JsonObject, String?>> {
        val ids = subCategoryIds.ifEmpty {
            Samples.subCategories.mapNotNull { sub ->
                sub.str("id")?.takeIf { runCatching { playable(uid, it) }.isSuccess }
            }
        }
        ids.forEach { playable(uid, it) }
        return Samples.questions.filter { it.str("subCategoryId") in ids && it.bool("isActive") != false }
            .shuffled(random).take(GAME_SIZE).map { it to botAnswer(it) }
    }

    private fun findOpponent(c: Call): JsonElement {
        val questions = drawQuestions(c.uid, idList(c.query("subcategoriesIds")))
        return offer(c.uid, Samples.players.random(random), questions)
    }

    private fun findPvpOpponent(c: Call): JsonElement {
        val template = template(c.query("templateId") ?: throw Refusal(400, "templateId is missing"))
        val creator = lookupUser(template.userId) ?: throw Refusal(404, "No user ${template.userId}")
        // The template's author is the opponent, with the answers given when the template was made
        val questions = template.queryIds.mapNotNull { id -> question(id)?.let { it to answerId(it, template.answers[id]) } }
        return offer(c.uid, creator, questions, template.id)
    }

    private fun challengeUser(c: Call): JsonElement {
        val subCategoryId = c.query("subCategoryId") ?: throw Refusal(400, "subCategoryId is missing")
        val opponentId = c.query("opponentId") ?: throw Refusal(400, "opponentId is missing")
        val opponent = lookupUser(opponentId) ?: throw Refusal(404, "No user $opponentId")
        return offer(c.uid, opponent, drawQuestions(c.uid, listOf(subCategoryId)))
    }

    private fun createGame(c: Call): JsonElement {
        val opponentId = c.required("opponentId")
        val offered = offers[c.uid]?.takeIf { it.opponentId == opponentId }
        val game = if (offered != null) {
            offers.remove(c.uid)
            offered
        } else {
            Game(newId(), c.uid, opponentId, idList(c.string("subCategoriesIds")), idList(c.string("allQueriesIds")))
        }
        games[game.id] = game
        return JsonPrimitive(game.id)
    }

    private fun ownGame(uid: String, id: String): Game =
        games[id]?.takeIf { it.userId == uid } ?: throw Refusal(404, "No game $id")

    private fun submitAnswer(c: Call): JsonElement {
        val game = ownGame(c.uid, c.required("triviaGameId"))
        if (game.endedAt != null) throw Refusal(409, "Game ${game.id} has ended")
        val answer = try {
            JsonParser.parseString(c.required("triviaAnswer")).asJsonObject
        } catch (e: Exception) {
            throw Refusal(400, "triviaAnswer is not JSON")
        }
        val queryId = answer.str("queryId") ?: throw Refusal(400, "triviaAnswer.queryId is missing")
        val question = question(queryId) ?: throw Refusal(404, "No question $queryId")
        game.answers[queryId] = answerId(question, answer.str("userAnswerId") ?: answer.str("userAnswer"))
            ?: throw Refusal(400, "No such answer to $queryId")
        return done()
    }

    /** Stars a win is worth: the score, times the power-up of the user's avatar in the game's subcategories. */
    private fun multiplier(user: Map<String, Any?>, game: Game): Int {
        val avatarId = user["avatarId"] as? String ?: return 1
        if (avatarId == user["id"]) return 2
        return Samples.powerUps.filter { it.str("avatarId") == avatarId && it.str("subcategoryId") in game.subCategoryIds }
            .maxOfOrNull { it.int("multiplier") } ?: 1
    }

    private fun endGame(c: Call): JsonElement {
        val gameId = c.string("gameId").orEmpty()
        val opponentId = c.string("opponentId").orEmpty()
        val game = games[gameId]?.let { ownGame(c.uid, gameId) }
            ?: offers.remove(c.uid)?.takeIf { opponentId.isEmpty() || it.opponentId == opponentId }
            ?: Game(newId(), c.uid, opponentId, emptyList(), emptyList())
        if (game.endedAt != null) throw Refusal(409, "Game ${game.id} has ended")
        val user = user(c.uid)
        games[game.id] = game
        game.endedAt = Date()
        game.currentUserScore = c.int("currentUserScore") ?: 0
        game.opponentScore = c.int("opponentScore") ?: 0
        if (game.userWon) {
            game.starsWon = game.currentUserScore * multiplier(user, game)
            addStars(c.uid, game.starsWon)
        }
        profiles.getOrPut(c.uid) { mutableListOf() } += JsonObject()
            .put("type", "trivia_game_result")
            .put("id", game.id)
            .put("userId", c.uid)
            .put("opponentId", game.opponentId)
            .put("currentUserScore", game.currentUserScore)
            .put("opponentScore", game.opponentScore)
            .put("createdAt", game.endedAt)
            .put("updatedAt", game.endedAt)
        // An opponent who is a user of this server hears of the result
        if (game.opponentId != c.uid && storedUser(game.opponentId) != null) {
            val opponentWon = game.opponentScore > game.currentUserScore
            addActivity(game.opponentId, mapOf(
                "meta" to if (opponentWon) "trivia_collect_prize" else "play_screen",
                "title" to if (opponentWon) "You Won!" else "You Lost",
                "titleColor" to if (opponentWon) "gold" else "whiteOpacity50",
                "background" to if (opponentWon) "purple" else "gray",
                "buttonColor" to if (opponentWon) "white" else "transparent",
                "buttonText" to if (opponentWon) "Collect" else "Play Again",
                "buttonTextColor" to if (opponentWon) "purple" else "white",
                "starsAmount" to if (opponentWon) game.opponentScore else 0,
                "userName" to user["userName"],
                "image" to user["avatarUrl"],
                "otherUserId" to c.uid,
                "extras" to mapOf("gameId" to game.id)
            ))
        }
        return JsonPrimitive(game.id)
    }

    private fun watchAdX2(c: Call): JsonElement {
        val game = ownGame(c.uid, c.required("triviaGameId"))
        if (!game.userWon || game.doubled) throw Refusal(409, "Game ${game.id} has no win to double")
        game.doubled = true
        addStars(c.uid, game.starsWon)
        return done()
    }

    private fun window(a: String?, b: String?): LongRange? {
        val x = a?.toLongOrNull() ?: return null
        val y = b?.toLongOrNull() ?: return null
        return min(x, y)..max(x, y)
    }

    private fun countGames(c: Call): JsonElement {
        val window = window(c.query("greaterThanDate"), c.query("lessThanDate"))
        val completed = c.query("isCompleted")?.toBooleanStrictOrNull()
        val won = c.query("userWon")?.toBooleanStrictOrNull()
        val subCategoryId = c.query("subCategoryId")
        return JsonPrimitive(games.values.count { game ->
            game.userId == c.uid &&
                (completed == null || (game.endedAt != null) == completed) &&
                (won == null || game.userWon == won) &&
                (subCategoryId == null || subCategoryId in game.subCategoryIds) &&
                (window == null || (game.endedAt ?: game.createdAt).time in window)
        })
    }

    private fun createTemplate(c: Call): JsonElement {
        val answers = try {
            JsonParser.parseString(c.required("queryIdToAnswerId")).asJsonObject.entrySet().associate { it.key to it.value.asString }
        } catch (e: Refusal) {
            throw e
        } catch (e: Exception) {
            throw Refusal(400, "queryIdToAnswerId is not a JSON object")
        }
        val queryIds = idList(c.string("allQueriesIds")).ifEmpty { answers.keys.toList() }
        if (queryIds.isEmpty() || queryIds.any { question(it) == null }) throw Refusal(400, "allQueriesIds must name questions")
        val template = Template(newId(), c.uid, answers, queryIds)
        templates[template.id] = template
        return JsonPrimitive(template.id)
    }

    private fun inviteByTemplate(c: Call): JsonElement {
        val template = template(c.required("templateId"))
        val opponentId = c.required("opponentId")
        // The invited user (the caller) gets the card to play the inviter's template against the inviter
        val user = storedUser(opponentId) ?: throw Refusal(404, "No user $opponentId")
        addActivity(c.uid, mapOf(
            "meta" to "trivia_pvp_invitation",
            "title" to "Trivia Challenge",
            "titleColor" to "white",
            "background" to "blue",
            "buttonColor" to "white",
            "buttonText" to "Play",
            "buttonTextColor" to "blue",
            "userName" to user["userName"],
            "image" to user["avatarUrl"],
            "otherUserId" to opponentId,
            "extras" to mapOf("templateId" to template.id, "opponentId" to opponentId)
        ))
        return done()
    }

    private fun leaderboard(subCategoryId: String): JsonElement {
        Samples.subCategories.find { it.str("id") == subCategoryId } ?: throw Refusal(404, "No subcategory $subCategoryId")
        val scores = LinkedHashMap<String, Int>()
        Samples.leaderboard.filter { it.str("subCategoryId") == subCategoryId }
            .forEach { scores.merge(it.str("userId")!!, it.int("score"), Int::plus) }
        // Stars won this week in the subcategory
        val since = weekStart().time
        games.values.filter { it.starsWon > 0 && subCategoryId in it.subCategoryIds && (it.endedAt?.time ?: 0) >= since }
            .forEach { scores.merge(it.userId, it.starsWon * if (it.doubled) 2 else 1, Int::plus) }
        return JsonArray().apply {
            scores.entries.sortedByDescending { it.value }.forEachIndexed { index, (userId, score) ->
                val player = lookupUser(userId) ?: return@forEachIndexed
                add(JsonObject()
                    .put("type", "playerRecord")
                    .put("id", "${subCategoryId}_$userId")
                    .put("userId", userId)
                    .put("userName", player.str("userName"))
                    .put("avatarUrl", player.str("avatarUrl"))
                    .put("titleRank", player.str("titleRank"))
                    .put("score", score.toString())
                    .put("userIndex", index + 1))
            }
        }
    }

    // endregion

    // region missions

    // Daily missions start again at 10:00 UTC, weekly ones (and the leaderboard) on Fridays at 10:00 UTC
    private fun dailyStart(): Date {
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        var start = now.truncatedTo(ChronoUnit.DAYS).withHour(10)
        if (start.isAfter(now)) start = start.minusDays(1)
        return Date.from(start.toInstant())
    }

    private fun weekStart(): Date {
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        var start = now.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.previousOrSame(DayOfWeek.FRIDAY)).withHour(10)
        if (start.isAfter(now)) start = start.minusWeeks(1)
        return Date.from(start.toInstant())
    }

    private fun userAchievements(c: Call): List<Achievement> {
        val window = window(c.query("startMissionsWindow"), c.query("endMissionsWindow"))
        return achievements.filter { it.userId == c.uid && (window == null || it.achieveAt.time in window) }
    }

    private fun achievementsCollected(c: Call): JsonElement {
        val missionId = c.query("missionId") ?: throw Refusal(400, "missionId is missing")
        return JsonArray().apply {
            userAchievements(c).filter { it.mission.str("id") == missionId }.forEach { add(it.toJson()) }
        }
    }

    private fun achievementsProgress(c: Call): JsonElement {
        val schedule = c.query("schedule") ?: throw Refusal(400, "schedule is missing")
        return JsonPrimitive(userAchievements(c).count { it.mission.str("schedule") == schedule })
    }

    private fun collectAchievement(c: Call): JsonElement {
        val missionId = c.required("missionId")
        val mission = Samples.missions.find { it.str("id") == missionId } ?: throw Refusal(404, "No mission $missionId")
        val since = when (mission.str("schedule")) {
            "daily" -> dailyStart()
            "weekly" -> weekStart()
            else -> Date(0)
        }
        if (achievements.any { it.userId == c.uid && it.mission === mission && !it.achieveAt.before(since) }) {
            throw Refusal(409, "Mission $missionId is already collected")
        }
        val user = user(c.uid)
        // The prize is the mission's own, whatever the app sent
        val prize = mission.getAsJsonObject("prize") ?: JsonObject()
        val fields = LinkedHashMap(starsFields(user.int("stars") + prize.int("stars")))
        prize.str("avatar")?.let { avatarId ->
            fields["achievementsAvatars"] = (user.strings("achievementsAvatars") + avatarId).distinct()
        }
        saveUser(c.uid, fields)
        val achievement = Achievement(newId(), c.uid, mission, Date())
        achievements += achievement
        return achievement.toJson()
    }

    // endregion

    // region profile and activities (Firestore activities)

    private fun addActivity(userId: String, fields: Map<String, Any?>) {
        val doc = firestore.collection("activities").document()
        val activity = LinkedHashMap<String, Any?>()
        listOf("title", "titleColor", "userName", "image", "meta", "background", "buttonColor", "buttonText", "buttonTextColor")
            .forEach { activity[it] = "" }
        activity["starsAmount"] = 0
        activity["otherUserId"] = null
        activity["extras"] = emptyMap<String, String>()
        activity.putAll(fields)
        activity["activityId"] = doc.id
        activity["userId"] = userId
        activity["hasSeen"] = false
        activity["createdAt"] = Date()
        doc.set(activity)
    }

    private fun profileActivity(uid: String): JsonElement {
        val me = storedUser(uid)?.let { userJson(it, lean = true) }
        return JsonArray().apply {
            profiles[uid].orEmpty().sortedByDescending { it.str("createdAt") }.forEach { item ->
                add(item.deepCopy().apply {
                    if (str("type") == "trivia_game_result") {
                        put("userMadeTriviaGame", me)
                        put("opponent", str("opponentId")?.let { lookupUser(it) })
                    }
                })
            }
        }
    }

    private fun activitiesToCollect(uid: String): JsonElement = JsonArray().apply {
        firestore.collection("activities").whereEqualTo("userId", uid).get().result.documents
            .filter { it.get("hasSeen") != true }
            .forEach { doc ->
                add((json(doc.data) as JsonObject).put("activityId", doc.id).put("type", "activity_to_collect"))
            }
    }

    private fun collectActivity(c: Call): JsonElement {
        val id = c.required("activityId")
        val doc = firestore.document("activities/$id")
        val activity = doc.get().result
        if (!activity.exists() || activity.get("userId") != c.uid) throw Refusal(404, "No activity $id")
        if (activity.get("hasSeen") == true) throw Refusal(409, "Activity $id is already collected")
        doc.update(mapOf<String, Any>("hasSeen" to true))
        if (activity.get("meta") == "trivia_collect_prize") {
            addStars(c.uid, (activity.get("starsAmount") as? Number)?.toInt() ?: 0)
        }
        return done()
    }

    private fun createUgc(c: Call): JsonElement {
        val query = c.required("query").trim()
        val answers = c.body.getAsJsonArray("answers")?.mapNotNull { it.takeUnless { a -> a.isJsonNull }?.asString?.trim() }
            ?.filter { it.isNotEmpty() }.orEmpty()
        if (answers.size !in 2..3) throw Refusal(400, "A question needs 2 or 3 answers")
        val user = user(c.uid)
        val id = c.string("id")?.takeIf { it.isNotBlank() } ?: newId()
        val market = JsonObject()
        answers.forEachIndexed { index, answer ->
            market.add("$id-$index", JsonObject().put("id", "$id-$index").put("answer", answer))
        }
        val now = Date()
        val ugc = JsonObject()
            .put("type", "ugc")
            .put("id", id)
            .put("status", "PENDING")
            .put("userId", c.uid)
            .put("userName", user["userName"])
            .put("avatarUrl", user["avatarUrl"])
            .put("query", query)
            .put("queryAnswersMarket", market)
            .put("cardsColor", c.string("cardsColor") ?: "card_yellow")
            .put("component", if (answers.size == 2) "ugc_two_list" else "ugc_three_list")
            .put("createdAt", now)
            .put("updatedAt", now)
        profiles.getOrPut(c.uid) { mutableListOf() } += ugc
        return ugc.deepCopy()
    }

    // endregion

    // region chats (Firestore rooms and chatsMessages)

    private fun participant(user: JsonObject): Map<String, Any?> = mapOf(
        "id" to user.str("id"),
        "name" to user.str("userName"),
        "avatarUrl" to user.str("avatarUrl"),
        "stars" to user.int("stars"),
        "rank" to user.int("rank"),
        "titleRank" to user.str("titleRank"),
        "isAdmin" to false
    )

    private fun postMessage(uid: String, roomId: String, message: String, image: String?): JsonElement {
        val sender = lookupUser(uid) ?: throw Refusal(404, "No user $uid")
        val doc = firestore.collection("chatsMessages").document()
        val now = Date()
        doc.set(mapOf(
            "id" to doc.id,
            "chatRoomId" to roomId,
            "senderId" to uid,
            "senderName" to sender.str("userName"),
            "senderAvatar" to sender.str("avatarUrl"),
            "senderRank" to sender.str("titleRank"),
            "message" to message,
            "sent" to now,
            "image" to image
        ))
        firestore.document("rooms/$roomId").set(
            mapOf("lastMessage" to message, "lastMessageAt" to now, "isUnread" to true), SetOptions.merge()
        )
        return JsonPrimitive(doc.id)
    }

    private fun sendMessage(c: Call): JsonElement {
        val roomId = c.required("chatRoomId")
        val message = c.required("message").trim()
        val room = firestore.document("rooms/$roomId").get().result
        if (!room.exists()) throw Refusal(404, "No chat room $roomId")
        if (c.uid !in (room.get("participantsIds") as? List<*>).orEmpty()) throw Refusal(403, "Not in chat room $roomId")
        return postMessage(c.uid, roomId, message, null)
    }

    /** A GIF reply to a player, in the private room of the two, made on first use. */
    private fun quickReply(c: Call): JsonElement {
        val friendId = c.required("friendId")
        val friend = lookupUser(friendId) ?: throw Refusal(404, "No user $friendId")
        val me = lookupUser(c.uid) ?: throw Refusal(404, "No user ${c.uid}")
        val roomId = firestore.collection("rooms").whereEqualTo("type", "private")
            .whereArrayContains("participantsIds", c.uid).get().result.documents
            .find { friendId in (it.get("participantsIds") as? List<*>).orEmpty() }?.id
            ?: firestore.collection("rooms").document().also { doc ->
                val now = Date()
                doc.set(mapOf(
                    "id" to doc.id,
                    "name" to null,
                    "type" to "private",
                    "participantsIds" to listOf(c.uid, friendId),
                    "connectedParticipantsIds" to listOf(c.uid),
                    "participants" to mapOf(c.uid to participant(me), friendId to participant(friend)),
                    "imageUrl" to null,
                    "isAggregated" to false,
                    "date" to now,
                    "updatedAtInternalRoomParticipants" to now,
                    "isUnread" to true
                ))
                listOf(c.uid, friendId).forEach { id ->
                    storedUser(id)?.let { saveUser(id, mapOf("chatIds" to (it.strings("chatIds") + doc.id).distinct())) }
                }
            }.id
        return postMessage(c.uid, roomId, c.string("message").orEmpty(), c.required("image"))
    }

    // endregion

    // region purchases

    private fun verifyPurchase(c: Call): JsonElement {
        val packageId = c.required("packageId")
        // 1 is Play Billing's PURCHASED; a pending purchase grants nothing yet
        if (c.string("purchaseState") != "1") throw Refusal(409, "Purchase of $packageId is not complete")
        grant(c.uid, packageId, true)
        purchases += c.body.deepCopy().put("userId", c.uid).put("verifiedAt", Date())
        return JsonObject().put("verified", true).put("packageId", packageId)
    }

    private fun grant(uid: String, packageId: String, owned: Boolean) {
        val user = user(uid)
        val fields = LinkedHashMap<String, Any?>()
        val field = PACKAGES[packageId]
        if (field != null) {
            fields[field] = owned
            // The premium and avatars packs unlock every achievement avatar
            if (owned && (packageId == "premium_package" || packageId == "avatars_package")) {
                fields["achievementsAvatars"] = (user.strings("achievementsAvatars") +
                    Samples.avatars.filter { it.str("type") == "achievements" }.mapNotNull { it.str("id") }).distinct()
            }
        } else {
            // A product whose subcategory the samples lack can't be owned: syncing it as not purchased changes nothing
            val sub = Samples.subCategories.find { it.str("productId") == packageId }
                ?: if (owned) throw Refusal(404, "No product $packageId") else return
            val others = user.strings("iapSubCategories") - sub.str("id")!!
            fields["iapSubCategories"] = if (owned) others + sub.str("id")!! else others
        }
        saveUser(uid, fields)
    }

    // endregion

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        const val DEFAULT_AVATAR = "https://cdn.example/avatars/default_avatar.jpg"
        const val GAME_SIZE = 5
        const val BOT_ACCURACY = 60
        const val BONUS_INTERVAL_MS = 4 * 60 * 60 * 1000L
        val PUBLIC_FIELDS = setOf("id", "userName", "avatarId", "avatarUrl", "facebookImageUrl", "titleRank", "rank", "stars", "isAnonymous", "createdAt")
        val PACKAGES = mapOf(
            "no_ads_package" to "noAdsPackage",
            "premium_package" to "premiumPackage",
            "hints_package" to "hintsPackage",
            "avatars_package" to "avatarsPackage"
        )
    }
}
