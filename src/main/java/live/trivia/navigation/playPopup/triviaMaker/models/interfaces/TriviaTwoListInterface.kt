package live.trivia.navigation.playPopup.triviaMaker.models.interfaces

import android.widget.TextView

/**
 * List-layout additions. Both texts are nullable, so callers need checks.
 */
interface TriviaTwoListInterface : TriviaQueryInterface {

    fun getListText() : TextView?

    fun getSecondListText() : TextView?
}
