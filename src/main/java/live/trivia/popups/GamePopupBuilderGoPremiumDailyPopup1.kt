/*
 * Click handler that calls onDismiss when it is provided, then dismisses the builder's popup.
 */
package live.trivia.popups

import android.view.View

class GamePopupBuilderGoPremiumDailyPopup1(
    private val onDismiss: (() -> Unit)?,
    private val builder: GamePopup.Builder
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        onDismiss?.invoke()
        builder.gamePopup.dismiss()
    }
}
