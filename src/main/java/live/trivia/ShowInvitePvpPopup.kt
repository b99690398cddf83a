/*
 * Shows the avatar-choice popup for an invite, passing the welcome avatars, their ids and the
 * looked-up opponent as popup data.
 */
package live.trivia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import live.trivia.popups.GamePopup

private suspend inline fun showInvitePvpPopup(
    mainActivity: MainActivity,
    opponentId: String?,
    noinline avatarSubmitCallback: (String, String, String) -> Unit,
) {
    // The result pairs avatars with their ids; without one, no popup is shown.
    val welcomeAvatars = mainActivity.getWelcomeAvatars() ?: return
    // The opponent stays null when opponentId is null.
    val opponentUser = opponentId?.let { userId -> mainActivity.userRepo.getUserById(userId) }
    val params = mapOf(
        "submitCallback" to avatarSubmitCallback,
        "welcomeAvatars" to welcomeAvatars.first,
        "welcomeAvatarsIds" to welcomeAvatars.second,
        "isFromInvite" to true,
        "opponent" to opponentUser,
    )
    // The popup is built and shown on the main thread.
    withContext(Dispatchers.Main) {
        GamePopup.Builder(mainActivity, R.style.PopupDialog)
            .setLayout(R.layout.choose_avatar_popup)
            .setData(params)
            .show()
    }
}
