/*
 * Close button for the referrals popup. It reports the last prize stored in the ref, falling back
 * to ("almost", null) when nothing was picked, then dismisses the popup.
 */
package live.trivia.popups

import android.view.View
import kotlin.jvm.internal.Ref
import live.trivia.referrals.Referral

internal class ReferralsPopupCloseClick(
    private val onPrizeSelected: ((Pair<String, Referral?>) -> Unit)?,
    private val prizeRef: Ref.ObjectRef<Pair<String, Referral?>>,
    private val builder: GamePopup.Builder
) : (View) -> Unit {
    override fun invoke(view: View) {
        // If no selection made, default to almost
        onPrizeSelected?.invoke(prizeRef.element ?: Pair("almost", null))
        // Dismissal happens even when onPrizeSelected is null.
        builder.gamePopup.dismiss()
    }
}
