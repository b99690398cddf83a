package live.trivia.triviaGame

import android.view.View
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import live.trivia.AppTest
import live.trivia.R
import live.trivia.entities.User
import live.trivia.triviaGame.triviaMaker.TriviaEndGameFragment
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel.TriviaGameSteps.EndGameStep
import live.trivia.utils.liveData.LiveDataEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel

// The end-game screen of a won game: the watched ad's reward doubles the game's stars on the server.
class EndGameRewardTest : AppTest() {
    @Test
    fun theEarnedX2RewardAddsTheGamesStarsAgainToTheUser() {
        val uid = signInAsGuest()
        val user = FirebaseFirestore.getInstance().document("users/$uid")
        fun stars() = user.get().result.toObject(User::class.java)!!.stars ?: 0
        val activity = startMainActivity()
        val game = activity.getViewModel<TriviaGameViewModel>()
        game.toggleSubCategory("sub-music")
        game.startMatchmaking()
        idle(2)
        game.startTriviaGame()
        idle(2)
        // One right answer to none, then what the board's last Next does: the game ends and the end step shows
        game.incrementCounts(correctQuestion = true, incorrectQuestion = false)
        val starsBefore = stars()
        game.endGame()
        val end = TriviaEndGameFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, end).commitNow()
        game.stepEvent.value = LiveDataEvent(EndGameStep)
        idle(2)
        val starsWon = stars() - starsBefore
        assertTrue(starsWon > 0)

        end.requireView().findViewById<View>(R.id.trivia_end_watch_ad_button).performClick()
        idle(2)

        assertEquals(starsBefore + 2 * starsWon, stars())
        assertEquals(stars().toString(), activity.findViewById<TextView>(R.id.countText).text.toString())
        // The earned multiplier takes the ad button's place
        val multiplier = end.requireView().findViewById<TextView>(R.id.trivia_end_multiplier_text)
        assertEquals(View.VISIBLE, multiplier.visibility)
        assertEquals("x2 Multiplier", multiplier.text.toString())
        assertEquals(View.GONE, end.requireView().findViewById<View>(R.id.trivia_end_watch_ad_button).visibility)
    }
}
