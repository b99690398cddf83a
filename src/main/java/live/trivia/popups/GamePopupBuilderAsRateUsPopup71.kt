/*
 * Builder extension that shows a success toast thanking the user.
 */
package live.trivia.popups

import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType

suspend fun GamePopup.Builder.showRateUsThankYou() {
    CustomToast.show(context, "Thank you!", ToastType.SUCCESS)
}
