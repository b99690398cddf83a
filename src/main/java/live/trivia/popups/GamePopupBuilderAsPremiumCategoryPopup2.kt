/*
 * Click handler that only dismisses the popup; builder must be assigned before any click.
 */
package live.trivia.popups

import android.view.View

class GamePopupBuilderAsPremiumCategoryPopup2 : Function1<View, Unit> {
    lateinit var builder: GamePopup.Builder
    override fun invoke(view: View) {
        builder.gamePopup.dismiss()
    }
}
