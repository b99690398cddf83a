/*
 * Click handler that opens premiumGemsShopFragment through the navHostFragment controller of the
 * builder's activity, then dismisses the popup; if no activity is found, it only dismisses the
 * popup.
 */
package live.trivia.popups

import android.view.View
import androidx.navigation.findNavController
import live.trivia.R
import live.trivia.utils.getActivity

class GamePopupBuilderAsPremiumCategoryPopup1 : Function1<View, Unit> {
    /**
     * Must be assigned before the first click, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var builder: GamePopup.Builder
    override fun invoke(view: View) {
        val activity = builder.context.getActivity()
        activity?.findNavController(R.id.navHostFragment)
            ?.navigate(R.id.premiumGemsShopFragment)
        builder.gamePopup.dismiss()
    }
}
