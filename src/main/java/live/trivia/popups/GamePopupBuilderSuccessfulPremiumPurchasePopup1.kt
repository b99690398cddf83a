/*
 * Click handler that runs the optional callback, skipping it when null, then dismisses the popup.
 */
package live.trivia.popups

import android.view.View

private class GamePopupBuilderSuccessfulPremiumPurchasePopup1(
    private val callback: (() -> Unit)?,
    private val builder: GamePopup.Builder
) :
    (View) -> Unit {
    override fun invoke(v: View) {
        this.callback?.invoke()
        builder.gamePopup.dismiss()
    }
}
