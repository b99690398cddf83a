package live.trivia.triviaGame.triviaMaker

import live.trivia.utils.liveData.LiveDataEvent

/**
 * Emits a [LiveDataEvent] to [TriviaGameViewModel.stepEvent] with the [TriviaGameViewModel.TriviaGameSteps.EndGameStep] value
 * on the main dispatcher, transitioning the UI to the end-game screen.
 */
suspend fun showEndGameStep(fragment: TriviaGameBoardFragment) {
    // LiveData.value may only be set on the main thread, so the assignment switches to
    // Dispatchers.Main first.
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
        fragment.gameViewModel.stepEvent.value = LiveDataEvent(TriviaGameViewModel.TriviaGameSteps.EndGameStep)
    }
}
