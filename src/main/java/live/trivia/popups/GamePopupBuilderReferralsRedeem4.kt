/*
 * On click, runs the optional callback if present, then dismisses the builder's popup in every
 * case.
 */
package live.trivia.popups

import android.view.View

private class GamePopupBuilderReferralsRedeem4(
    private val callback: (() -> Unit)?,
    private val builder: GamePopup.Builder
) :
    (View) -> Unit {
    override fun invoke(v: View) {
        this.callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
