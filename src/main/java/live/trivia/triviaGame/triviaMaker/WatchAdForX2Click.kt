package live.trivia.triviaGame.triviaMaker

import android.view.View

/**
 * Click listener that hands its fragment and multiplier to callWatchAdForX2.
 */
internal class WatchAdForX2Click(
    private val fragment: TriviaEndGameFragment,
    private val multiplier: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        callWatchAdForX2(this.fragment, multiplier)
    }
}
