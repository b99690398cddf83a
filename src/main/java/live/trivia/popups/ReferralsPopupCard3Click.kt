/*
 * Card 3 selection for the referrals popup. The tapped card gets its selection icon, full alpha
 * and no background, while cards 1 and 2 are dimmed and greyed. The chosen prize goes into the
 * passed ref, which the close handler can later read and report.
 */
package live.trivia.popups

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import kotlin.jvm.internal.Ref
import live.trivia.R
import live.trivia.referrals.Referral

internal class ReferralsPopupCard3Click(
    private val cardView1: View,
    private val cardView2: View,
    private val cardView3: View,
    private val builder: GamePopup.Builder,
    private val prizeRef: Ref.ObjectRef<Pair<String, Referral?>>,
    private val prizes: Map<String, Pair<String, Referral?>>,
    private val onPrizeSelected: (Pair<String, Referral?>) -> Unit
) : (View) -> Unit {
    /**
     * Selecting card 3 shows only card 3's selection icon, dims cards 1 and 2, and stores prizes["card3"]
     * in the shared ref.
     */
    override fun invoke(view: View) {
        // Reset all
        cardView1.findViewById<View>(R.id.selectedIcon)?.visibility = View.INVISIBLE
        cardView2.findViewById<View>(R.id.selectedIcon)?.visibility = View.INVISIBLE
        cardView3.findViewById<View>(R.id.selectedIcon)?.visibility = View.VISIBLE
        // Resetting alpha to 1 matters when card 3 was dimmed by a previous tap on card 1 or 2.
        cardView3.findViewById<View>(R.id.image)?.alpha = 1f
        // Removes the greyed ripple that another card's handler may have set on this card.
        cardView3.background = null

        // Grey out the other cards
        cardView1.findViewById<View>(R.id.image)?.alpha = 0.15f
        // Cards 1 and 2 each load their own greyed-out ripple drawable from the builder's context.
        cardView1.background = AppCompatResources.getDrawable(builder.context, R.drawable.card_referral_greyed_out_ripple)
        cardView2.findViewById<View>(R.id.image)?.alpha = 0.15f
        cardView2.background = AppCompatResources.getDrawable(builder.context, R.drawable.card_referral_greyed_out_ripple)

        // Remember and report the chosen prize
        prizeRef.element = prizes["card3"]
        // With no "card3" entry the ref holds null, so both this call and a later close report
        // ("almost", null).
        onPrizeSelected(prizeRef.element ?: Pair("almost", null))
    }
}
