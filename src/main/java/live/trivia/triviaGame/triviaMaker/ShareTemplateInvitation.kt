/*
 * Creates a trivia game template through the view model, then shares an invitation link carrying
 * the template ID and the current user's ID, with the user's avatar. Creating the game suspends,
 * and a null or blank result ends the function after a warning toast. Exceptions from the toast,
 * from building the share helper and from sharing are logged and swallowed.
 */
package live.trivia.triviaGame.triviaMaker

import android.view.View
import live.trivia.utils.ShareUtils
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import timber.log.Timber

internal suspend fun TriviaEndGameFragment.shareTemplateInvitation(view: View) {
    val triviaGameViewModel = gameViewModel
    // A null or blank result is treated as a failure below.
    val templateId: String? = triviaGameViewModel.createTriviaGame(view.context)

    if (templateId.isNullOrBlank()) {
        // When the toast cannot be shown, the invitation is still shared
        try {
            CustomToast.show(
                requireContext(),
                "Connection Error", ToastType.WARNING
            )
            return
        } catch (e: Throwable) {
            Timber.d(e, "triviaGameViewModel at shareTemplate")
        }
    }

    // Each value falls back to the string ERROR when its key is absent, and is null when
    // preferences is null.
    val currentUserId: String? =
        preferences?.getString(
            "CURRENT_USER_ID",
            "ERROR"
        )

    val userUrlPhoto: String? =
        preferences?.getString(
            "CURRENT_USER_AVATAR",
            "ERROR"
        )

    val invitationURI =
        "https://share.example/?action=triviaPVPInvitation&templateId=$templateId&opponentId=$currentUserId"

    // requireContext throws once the fragment is detached; that case is logged and ends the
    // function without sharing.
    val shareUtils = try {
        ShareUtils(requireContext())
    } catch (e: Throwable) {
        Timber.d(e, "triviaGameViewModel at shareTemplate")
        null
    } ?: return

    try {
        shareUtils.shareGenericItem(
            invitationURI,
            "Challenge Friends!",
            userUrlPhoto,
            "",
            "Are you ready to battle?"
        )
    } catch (e: Throwable) {
        Timber.d(e, "triviaGameViewModel at shareGenericItem")
    }
}
