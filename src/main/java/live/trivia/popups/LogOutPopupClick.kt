/*
 * Log-out popup click: invokes the callback only when it is non-null, then always dismisses the
 * builder's popup.
 */
package live.trivia.popups

import android.view.View

internal class LogOutPopupClick(
    private val callback: (() -> Unit)?,
    private val builder: GamePopup.Builder
) : (View) -> Unit {
    override fun invoke(view: View) {
        callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
