/*
 * Click handler that runs the optional callback, if one was given, then dismisses the builder's
 * popup.
 */
package live.trivia.popups

import android.view.View

internal class GrantPermissionsPopupClick(
    private val callback: (() -> Unit)?,
    private val builder: GamePopup.Builder
) : (View) -> Unit {
    override fun invoke(view: View) {
        callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
