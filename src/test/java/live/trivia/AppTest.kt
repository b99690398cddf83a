package live.trivia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.navigation.findNavController
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.facebook.login.LoginManager
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import live.trivia.repositories.TriviaGameRepo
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
    /** The MainActivity controllers a test started; destroyed when it ends. */
    val activities = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun startServer() {
        System.setProperty("live.trivia.api", server.start())
    }

    /** Starts MainActivity as the launcher does, or with [intent] (a link, a notification); destroyed when the test ends. */
    fun startMainActivity(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { activities += it }.setup().get().also { idle() }

    fun MainActivity.destination() = findNavController(R.id.navHostFragment).currentDestination?.id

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

    /** A game as TriviaGameViewModel plays it: an opponent found, the game created, then ended with the scores. */
    fun playAGame(subCategoryId: String, won: Boolean) = runBlocking {
        val games = GlobalContext.get().get<TriviaGameRepo>()
        val game = games.findOpponent(listOf(subCategoryId))!!
        val gameId = games.createTriviaGame(game.opponentId!!, game.queries!!.mapNotNull { it.id }, listOf(subCategoryId))!!
        games.endTriviaGame(gameId, game.opponentId!!, if (won) 1 else 4, if (won) 4 else 1)
    }

    /** Answers the Facebook SDK's login activity that [activity] started with an access token for its request; returns the request. */
    fun answerFacebookLogin(activity: Activity): LoginClient.Request {
        val login = shadowOf(activity).nextStartedActivityForResult.intent
        val request = login.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        val token = AccessToken(
            "fb-access-token", request.applicationId, "fb-user-1", request.permissions, null, null,
            AccessTokenSource.WEB_VIEW, null, null, null
        )
        val result = Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token))
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, result)
        return request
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
