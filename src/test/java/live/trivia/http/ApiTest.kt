/*
 * Tests API over HttpModule against a MockWebServer. A successful call returns the body's data
 * member and carries the Firebase ID token and a version header, and an empty success is reported
 * as success. Server errors, malformed bodies and network failures each surface as failures, and a
 * missing user stops the call before any request is made. Setup points the base URL at the server
 * through a system property and signs in anonymously; teardown reverses both steps.
 */
package live.trivia.http

import android.app.Application
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException

// The HTTP layer every job rests on: API over HttpModule against a local HTTP server.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiTest {
    private val server = MockWebServer()
    private lateinit var api: API

    @Before
    fun setUp() {
        server.start()
        // Set before API and HttpModule are built so that their client targets this server; the
        // /backend/users/me path asserted below shows that relative paths resolve under it.
        System.setProperty("live.trivia.api", server.url("/backend/").toString())
        val context = RuntimeEnvironment.getApplication()
        api = API(context, HttpModule(context))
        FirebaseAuth.getInstance().signInAnonymously()
        // Anonymous sign-in completes through main-looper tasks, so the looper is idled so that
        // currentUser exists before a test runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        System.clearProperty("live.trivia.api")
        server.shutdown()
    }

    /**
     * Runs the suspending call to completion and returns what it threw; a call that returns
     * normally fails the test instead.
     */
    private fun failure(block: suspend () -> Unit): Throwable =
        runCatching { runBlocking { block() } }.exceptionOrNull() ?: throw AssertionError("the call did not fail")

    @Test
    fun returnsTheDataMemberAndSendsTheIdTokenAndVersion() {
        server.enqueue(MockResponse().setBody("""{"data":{"name":"Ada"},"other":1}"""))

        // The query map ends up in the URL, as the ?page=2 in the recorded path shows.
        val data = runBlocking { api.getList("users/me", "ApiTest", query = mapOf("page" to "2")) }

        // Only the data member comes back; the other top-level field in the body is dropped.
        assertEquals("Ada", data!!.asJsonObject.get("name").asString)
        val request = server.takeRequest()
        assertEquals("/backend/users/me?page=2", request.path)
        // getIdToken(false) returns the cached token, which is the one the call put in the
        // Authorization header.
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result.token
        assertEquals(token, request.getHeader("Authorization"))
        assertEquals("62", request.getHeader("Version"))
    }

    @Test
    fun aSuccessWithoutBodyReportsSuccess() {
        server.enqueue(MockResponse().setResponseCode(204))

        val data = runBlocking { api.create("users/update", "ApiTest", body = JsonObject()) }

        // A 204 has no body, yet API returns an object holding success true rather than null.
        assertTrue(data!!.asJsonObject.get("success").asBoolean)
        assertEquals("POST", server.takeRequest().method)
    }

    @Test
    fun eachErrorKindFails() {
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"error":"boom"}"""))
        // A 500 becomes an error whose message starts with ApiError, while a 2xx body that is a
        // JSON array instead of an object with data gives UnknownError.
        assertTrue(failure { api.getItem("a", "ApiTest", "") }.message!!.startsWith("ApiError"))

        server.enqueue(MockResponse().setBody("[1, 2]"))
        assertTrue(failure { api.update("b", "ApiTest", "", JsonObject()) }.message!!.startsWith("UnknownError"))

        // With the server shut down the connection is refused, so the third call fails with a
        // plain IOException instead of an API error message.
        server.shutdown()
        assertTrue(failure { api.getItem("c", "ApiTest", "") } is IOException)
    }

    @Test
    fun withoutASignedInUserTheTokenMiddlewareStopsTheCall() {
        FirebaseAuth.getInstance().signOut()
        shadowOf(Looper.getMainLooper()).idle()

        val error = failure { api.getItem("users/me", "ApiTest", "") }

        assertTrue(error.message!!.startsWith("MiddlewareError"))
        // Zero requests shows that the failure happened before the network, not as a rejection
        // from the server.
        assertEquals(0, server.requestCount)
    }
}
