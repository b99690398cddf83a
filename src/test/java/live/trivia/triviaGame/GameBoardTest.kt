package live.trivia.triviaGame

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import live.trivia.AppTest
import live.trivia.R
import live.trivia.triviaGame.triviaMaker.TriviaGameBoardFragment
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel.TriviaGameSteps.EndGameStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel

// The game board against the server stand-in: each answer is scored against correctAnswerId for the
// player and for the opponent, and Next past the last question ends the game.
class GameBoardTest : AppTest() {
    @Test
    fun answersAreScoredForBothPlayersAndTheLastNextEndsTheGame() {
        signInAsGuest()
        val activity = startMainActivity()
        val game = activity.getViewModel<TriviaGameViewModel>()
        game.toggleSubCategory("sub-music")
        game.saveSubCategoriesPickedAndLaunch()
        // The popup's opponent page finds the opponent
        game.startMatchmaking()
        idle()
        // The stand-in draws the questions in a random order, each with the opponent's answer in userAnswerId
        val queries = game.gameState.getState().value!!.data!!.queries!!
        assertEquals(setOf("q-mus-1", "q-mus-2"), queries.map { it.id }.toSet())

        val board = TriviaGameBoardFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, board).commitNow()
        idle()
        val questions = board.requireView().findViewById<RecyclerView>(R.id.trivia_board_recycler_view)
        val answerPanel = board.requireView().findViewById<View>(R.id.trivia_board_answer_panel)
        // The models show the answers sorted by text: "The Beatles" (right) in the first card, "4" (wrong) in the first row
        val answers = mapOf("q-mus-1" to R.id.cl_1, "q-mus-2" to R.id.triviaAnswerContainer1)

        queries.forEachIndexed { index, query ->
            assertNotEquals(EndGameStep, game.stepEvent.value?.getContent())
            val question = questions.findViewHolderForAdapterPosition(index)!!.itemView
            question.findViewById<View>(answers.getValue(query.id!!)).performClick()
            idle(2)
            assertEquals(View.VISIBLE, answerPanel.visibility)
            board.requireView().findViewById<View>(R.id.trivia_board_next_button).performClick()
            idle(2)
        }

        assertEquals(1, game.correctCountEvent.value!!.getContent())
        assertEquals(queries.count { it.userAnswerId == it.correctAnswerId }, game.incorrectCountEvent.value!!.getContent())
        assertEquals(EndGameStep, game.stepEvent.value!!.getContent())
    }
}
