/*
 * Click handler that runs the nullable onDismiss callback, then closes the builder's gamePopup.
 */
package live.trivia.popups

import android.view.View

class GamePopupBuilderGoPremiumDailyPopup2(
    private val onDismiss: (() -> Unit)?,
    private val builder: GamePopup.Builder
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        onDismiss?.invoke()
        builder.gamePopup.dismiss()
    }
}
