/*
 * Click handler for this popup that invokes onDismiss when it is non-null, then closes
 * builder.gamePopup.
 */
package live.trivia.popups

import android.view.View

class GamePopupBuilderAsLockedCategoryPopup2(
    private val onDismiss: (() -> Unit)?,
    private val builder: GamePopup.Builder
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        onDismiss?.invoke()
        builder.gamePopup.dismiss()
    }
}
