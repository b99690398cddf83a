package live.trivia

import live.trivia.base.ViewModelStateFactory
import live.trivia.triviaGame.triviaMaker.ProgrammaticTriviaGameViewModel

private class NavigateToPvpGameAction(
    private val mainActivity: MainActivity,
    private val pvpInvitationType: String,
    private val symbolicName: String,
) : () -> Unit {
    /**
     * The "triviaPVPInvitation" entry is removed for every type, so that invitation is not handled
     * twice.
     */
    override fun invoke() {
        mainActivity.pendingInvitations.remove("triviaPVPInvitation")
        // Only this type starts a game, built from the template symbolicName.
        if (pvpInvitationType == "triviaPVPInvitation") {
            val triviaGameSource = ProgrammaticTriviaGameViewModel.TriviaGameSource.TriviaGameFromTemplate(symbolicName)
            mainActivity.programmaticGameViewModel.stateFactory.postState(
                ViewModelStateFactory.State(data = triviaGameSource),
            )
        }
    }
}
