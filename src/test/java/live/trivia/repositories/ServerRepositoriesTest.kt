/*
 * Starts a QuizHostServer before each test and passes the address returned by start() through the
 * live.trivia.api system property. It then builds the API and signs in anonymously. tearDown signs
 * out, clears the property and shuts the server down. Repository calls are suspend functions, run
 * here with runBlocking.
 */
package live.trivia.repositories

import android.app.Application
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import live.trivia.entities.User
import live.trivia.http.API
import live.trivia.http.HttpModule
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
import quizhost.QuizHostServer

// Repositories against the game-server stand-in, which the setting points the app at.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerRepositoriesTest {
    private val server = QuizHostServer()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var api: API

    @Before
    fun setUp() {
        System.setProperty("live.trivia.api", server.start())
        api = API(context, HttpModule(context))
        FirebaseAuth.getInstance().signInAnonymously()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        System.clearProperty("live.trivia.api")
        server.shutdown()
    }

    @Test
    fun readsTheActiveSubcategories() {
        // The result is nullable, and !! fails the test if the repository returns null.
        val subCategories = runBlocking { SubCategoryRepo(api).getActiveSubCategories() }!!

        // single requires exactly one entry per id: this one is expected unlocked and the other
        // one locked.
        val general = subCategories.single { it.id == "1F4VUJJIAFEeK3WLFfMh" }
        assertEquals(false, general.isLocked)
        assertTrue(subCategories.single { it.id == "uD96aI7DQQqdkyNlJohQ" }.isLocked)
    }

    @Test
    fun anUpdateIsSeenInTheUserDocument() {
        val repo = UserRepo(context, api)
        runBlocking {
            // createGuest runs before updateUser within one runBlocking, so the user exists when
            // the update is made. The new userName is then read back from users/$uid mapped to
            // User.
            repo.createGuest(JsonObject())
            repo.updateUser(JsonObject().apply { addProperty("userName", "Ada") })
        }
        val uid = FirebaseAuth.getInstance().currentUser!!.uid

        val user = FirebaseFirestore.getInstance().document("users/$uid").get().result.toObject(User::class.java)!!

        assertEquals("Ada", user.userName)
    }
}
