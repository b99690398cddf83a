/*
 * Click handler for the first of three prize cards in the referrals popup. It marks card 1 as
 * selected, dims cards 2 and 3, and writes the chosen prize into the passed ref. When
 * ReferralsPopupCloseClick gets the same ref, the card tapped last is what closing reports.
 */
package live.trivia.popups

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import kotlin.jvm.internal.Ref
import live.trivia.R
import live.trivia.referrals.Referral

internal class ReferralsPopupCard1Click(
    private val cardView1: View,
    private val cardView2: View,
    private val cardView3: View,
    private val builder: GamePopup.Builder,
    private val prizeRef: Ref.ObjectRef<Pair<String, Referral?>>,
    private val prizes: Map<String, Pair<String, Referral?>>,
    private val onPrizeSelected: (Pair<String, Referral?>) -> Unit
) : (View) -> Unit {
    /**
     * Selecting card 1 shows only its selection icon, dims cards 2 and 3, and stores prizes["card1"]
     * in the shared ref.
     */
    override fun invoke(view: View) {
        // Reset all
        cardView1.findViewById<View>(R.id.selectedIcon)?.visibility = View.VISIBLE
        // Restores card 1 fully, so it looks right even if it was dimmed by an earlier tap on
        // another card.
        cardView1.findViewById<View>(R.id.image)?.alpha = 1f
        // Clearing the background removes the greyed-out ripple that a sibling handler may have
        // set.
        cardView1.background = null
        cardView2.findViewById<View>(R.id.selectedIcon)?.visibility = View.INVISIBLE
        cardView3.findViewById<View>(R.id.selectedIcon)?.visibility = View.INVISIBLE

        // Grey out the other cards
        cardView2.findViewById<View>(R.id.image)?.alpha = 0.15f
        // Each dimmed card gets its own drawable from the builder's context.
        cardView2.background = AppCompatResources.getDrawable(builder.context, R.drawable.card_referral_greyed_out_ripple)
        cardView3.findViewById<View>(R.id.image)?.alpha = 0.15f
        cardView3.background = AppCompatResources.getDrawable(builder.context, R.drawable.card_referral_greyed_out_ripple)

        // Remember and report the chosen prize
        prizeRef.element = prizes["card1"]
        // If the map has no "card1" entry, the ref is set to null, the listener receives
        // ("almost", null), and the close handler later falls back to almost as well.
        onPrizeSelected(prizeRef.element ?: Pair("almost", null))
    }
}
