// Stands in for the game's server (https://quiz-host.example/backend/, not available here): a plain local server on
// OkHttp's MockWebServer that answers every endpoint the app calls (see QuizHost.kt) from the sample data beside
// this file, keeps what the app posts, and writes the Firestore documents the real server writes. Every request
// must carry, in Authorization, an ID token of the sign-in stand-in (stubs/com/google/firebase/auth), else 401.
// Answers are {"data": ...}, as the app's API class reads them.
//
// Start it and point the app at it (the system property live.trivia.api sets the API base URL):
//     val server = QuizHostServer()
//     System.setProperty("live.trivia.api", server.start())
//     ...
//     server.shutdown()
package quizhost

import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class QuizHostServer {
    private val server = MockWebServer()
    private val host = QuizHost()

    /** Starts serving on a free port of this machine; returns the API base URL (ending in /backend/). */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start()
        return url
    }

    val url: String
        get() = server.url("/backend/").toString()

    fun shutdown() = server.shutdown()

    /** The calls answered so far, oldest first: "METHOD path/after/backend" with the JSON body the app sent. */
    val calls: MutableList<Pair<String, JsonObject>> = java.util.Collections.synchronizedList(mutableListOf())

    private fun answer(request: RecordedRequest): MockResponse {
        val uid = FirebaseAuth.uidForToken(request.getHeader("Authorization"))
            ?: return reply(401, error("Authorization is not an ID token of the sign-in service"))
        val url = request.requestUrl ?: return reply(400, error("No URL"))
        val segments = url.pathSegments.filter { it.isNotEmpty() }
        if (segments.firstOrNull() != "backend") return reply(404, error("No endpoint ${url.encodedPath}"))
        val text = request.body.readUtf8()
        val body = try {
            if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            return reply(400, error("The body is not a JSON object"))
        }
        val call = Call(uid, request.method ?: "GET", segments.drop(1), url, body)
        calls += "${call.method} ${call.segments.joinToString("/")}" to body
        return try {
            val data = synchronized(host) { host.route(call) }
            reply(200, JsonObject().apply { add("data", data ?: JsonNull.INSTANCE) })
        } catch (refusal: Refusal) {
            reply(refusal.code, error(refusal.message))
        } catch (e: Exception) {
            reply(500, error(e.toString()))
        }
    }

    private fun error(message: String?): JsonElement = JsonObject().apply { addProperty("error", message) }

    private fun reply(code: Int, body: JsonElement): MockResponse = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(body.toString())
}
