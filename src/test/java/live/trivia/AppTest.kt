package live.trivia

import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import quizhost.QuizHostServer
import java.time.Duration

/**
 * The app as the manifest starts it, pointed at the game-server stand-in; each test ends what the
 * app keeps in static state (Koin, FirebaseApp, the signed-in user).
 */
@RunWith(AppTestRunner::class)
abstract class AppTest {
    private val server = QuizHostServer()

    @Before
    fun startServer() {
        System.setProperty("live.trivia.api", server.start())
    }

    @After
    fun stopApp() {
        FirebaseAuth.getInstance().signOut()
        stopKoin()
        FirebaseApp.clearInstancesForTest()
        System.clearProperty("live.trivia.api")
        server.shutdown()
    }

    /** Runs the main looper while background work (HTTP, flows) completes. */
    fun idle(seconds: Long = 3) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
