/*
 * On click, invokes the optional callback first and afterwards dismisses the builder's popup in
 * all cases.
 */
package live.trivia.popups

import android.view.View

private class GamePopupBuilderSuccessfulHintsPackPurchasePopup3(
    private val callback: (() -> Unit)?,
    private val builder: GamePopup.Builder
) :
    (View) -> Unit {
    override fun invoke(v: View) {
        this.callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
