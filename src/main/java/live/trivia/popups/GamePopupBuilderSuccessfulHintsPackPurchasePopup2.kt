/*
 * Click handler: runs the callback when non-null, then closes the popup held by the builder.
 */
package live.trivia.popups

import android.view.View

private class GamePopupBuilderSuccessfulHintsPackPurchasePopup2(
    private val callback: (() -> Unit)?,
    private val builder: GamePopup.Builder
) :
    (View) -> Unit {
    override fun invoke(v: View) {
        this.callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
