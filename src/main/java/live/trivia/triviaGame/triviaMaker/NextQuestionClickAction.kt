/*
 * Handles a next-question click on the game board. It advances the question index, signals the
 * watch-ad state, hides the answer panels and logs an analytics event.
 */
package live.trivia.triviaGame.triviaMaker

import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.liveData.LiveDataEvent

class NextQuestionClickAction(private val fragment: TriviaGameBoardFragment) : () -> Unit {

    override fun invoke() {
        fragment.gameViewModel.incrementQuestionIndex()
        fragment.gameViewModel.questionStateEvent.value =
            LiveDataEvent(TriviaGameViewModel.TriviaQuestionState.WatchAdState)
        fragment.hideAnswerPanels()
        // Builds a one-entry list that names the firebase provider and the event, and sends it
        // through logFirstTimeEvents with the fragment's context.
        val analytics = listOf(mapOf("provider" to "firebase", "eventName" to "trivia_next_clicked"))
        AnalyticsLogger.logFirstTimeEvents(analytics, fragment.requireContext())
    }
}
