/*
 * Runs the optional callback, then dismisses the popup; builder is lateinit, so it must be set
 * before the first click.
 */
package live.trivia.popups

import android.view.View

internal class OnHintClickPopupClickOne : (View) -> Unit {
    var callback: (() -> Unit)? = null
    lateinit var builder: GamePopup.Builder

    override fun invoke(view: View) {
        callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
