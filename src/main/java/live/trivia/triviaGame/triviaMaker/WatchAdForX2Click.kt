package live.trivia.triviaGame.triviaMaker

import android.view.View

/**
 * Click listener that hands its multiplier to its fragment's watchAdForX2.
 */
internal class WatchAdForX2Click(
    private val fragment: TriviaEndGameFragment,
    private val multiplier: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        this.fragment.watchAdForX2(multiplier)
    }
}
