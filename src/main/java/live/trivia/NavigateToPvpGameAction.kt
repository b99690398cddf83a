/*
 * Action that opens the PvP game setup screen for an invitation. It drops the pending invitation,
 * navigates with the invitation type and template id as arguments, and, only for the
 * "triviaPVPInvitation" type, posts a game built from that template to the activity's programmatic
 * game view model.
 */
package live.trivia

import androidx.core.os.bundleOf
import live.trivia.base.ViewModelStateFactory
import live.trivia.triviaGame.triviaMaker.ProgrammaticTriviaGameViewModel
import live.trivia.utils.navigateWithLogging

internal class NavigateToPvpGameAction(
    private val mainActivity: MainActivity,
    private val pvpInvitationType: String,
    private val symbolicName: String,
) : () -> Unit {
    override fun invoke() {
        // Removed by this fixed key whatever pvpInvitationType is.
        mainActivity.pendingInvitations.remove("triviaPVPInvitation")
        // The play screen shows the game that is posted below.
        mainActivity.navController?.navigateWithLogging(
            R.id.pvpGameSetupFragment,
            bundleOf("action" to pvpInvitationType, "templateId" to symbolicName),
            null,
            "MainActivity - openPvpGame"
        )
        // Other invitation types navigate without posting any game.
        if (pvpInvitationType == "triviaPVPInvitation") {
            val triviaGameSource = ProgrammaticTriviaGameViewModel.TriviaGameSource.TriviaGameFromTemplate(symbolicName)
            mainActivity.programmaticGameViewModel.stateFactory.postState(
                ViewModelStateFactory.State(data = triviaGameSource),
            )
        }
    }
}
