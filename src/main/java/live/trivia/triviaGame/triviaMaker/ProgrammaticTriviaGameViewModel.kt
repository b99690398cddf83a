/*
 * ViewModel whose state factory is typed by TriviaGameSource, which marks a game as coming from a
 * template, whose id may be null, or from a mission.
 */
package live.trivia.triviaGame.triviaMaker

import android.app.Application
import androidx.lifecycle.ViewModel
import live.trivia.base.ViewModelStateFactory

class ProgrammaticTriviaGameViewModel(private val application: Application) : ViewModel() {
    val stateFactory =
        ViewModelStateFactory<TriviaGameSource>()

    sealed class TriviaGameSource {
        data class TriviaGameFromTemplate(val templateId: String?) : TriviaGameSource()
        object TriviaGameFromMission : TriviaGameSource()
    }


}
