/*
 * Shows a doubled reward on the end-game screen, hides the watch-ad button, then ends the game.
 */
package live.trivia.triviaGame.triviaMaker

import android.view.View

internal class ShowDoubledRewardCallback(
    private val multiplier: Int,
    private val fragment: TriviaEndGameFragment
) :
    () -> Unit {
    override fun invoke() {
        // A multiplier of 5 shows "10 Won".
        fragment.wonCountText?.text = "${multiplier * 2} Won"
        fragment.watchAdButton?.setAnimation(null)
        fragment.watchAdButton?.visibility = View.GONE
        fragment.gameViewModel.endGame()
    }
}
