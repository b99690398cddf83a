package live.trivia

import android.os.Looper
import com.facebook.login.LoginManager
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import live.trivia.repositories.UserRepo
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import quizhost.QuizHostServer
import java.time.Duration

/**
 * The app as the manifest starts it, pointed at the game-server stand-in; each test ends what the
 * app keeps in static state (its activities, Koin, FirebaseApp, the signed-in user).
 */
@RunWith(AppTestRunner::class)
abstract class AppTest {
    val server = QuizHostServer()
    private val activities = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun startServer() {
        System.setProperty("live.trivia.api", server.start())
    }

    /** Starts MainActivity as the launcher does; it is destroyed when the test ends. */
    fun startMainActivity(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { activities += it }.setup().get().also { idle() }

    @After
    fun stopApp() {
        activities.forEach { it.pause().stop().destroy() }
        FirebaseAuth.getInstance().signOut()
        LoginManager.getInstance().logOut()
        shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
        FirebaseApp.clearInstancesForTest()
        System.clearProperty("live.trivia.api")
        server.shutdown()
    }

    /** A signed-in guest whose user document the server has written, as the login screen's guest login leaves it. */
    fun signInAsGuest(): String {
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        runBlocking { GlobalContext.get().get<UserRepo>().createGuest(JsonObject()) }
        return uid
    }

    /** The bodies the app sent to the server at [call] ("METHOD path/after/backend"), oldest first. */
    fun sent(call: String): List<JsonObject> = synchronized(server.calls) { server.calls.filter { it.first == call }.map { it.second } }

    /** Runs the main looper while background work (HTTP, flows) completes. */
    fun idle(seconds: Long = 3) {
        val end = System.currentTimeMillis() + seconds * 1000
        var steps = 0L
        // At least [seconds] pass on the app's clock too, however slow the machine
        while (System.currentTimeMillis() < end || steps < seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            steps++
        }
    }
}
