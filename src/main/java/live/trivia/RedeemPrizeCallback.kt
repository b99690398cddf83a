/*
 * Opens the prize URL tied to the referral's type through an ACTION_VIEW intent, or shows a toast
 * when there is no such URL.
 */
package live.trivia

import android.content.Intent
import android.net.Uri
import live.trivia.referrals.Referral
import live.trivia.referrals.getReferralUrl
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType

class RedeemPrizeCallback(
    private val referral: Referral?,
    private val activity: MainActivity
) : () -> Unit {
    fun openPrizeLink() {
        // open the prize link that belongs to the referral's type
        val prizeLink = referral?.type?.let { getReferralUrl(it) }

        // This one check covers a null referral, a null type, and a null or blank URL from
        // getReferralUrl.
        if (prizeLink.isNullOrBlank()) {
            CustomToast.show(activity, "Prize link is not available", ToastType.REGULAR)
        } else {
            val uri = Uri.parse(prizeLink)
            // ACTION_VIEW lets the system choose which app opens the URI.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
        }
    }

    override fun invoke() {
        openPrizeLink()
    }
}
