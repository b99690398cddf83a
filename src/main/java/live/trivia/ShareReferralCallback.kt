/*
 * Shares the prize URL tied to the referral's type through ShareUtils, or shows a toast when there
 * is no URL; failures in creating or using ShareUtils are logged and swallowed.
 */
package live.trivia

import live.trivia.referrals.Referral
import live.trivia.referrals.getReferralUrl
import live.trivia.utils.ShareUtils
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import timber.log.Timber

class ShareReferralCallback(
    private val referral: Referral?,
    private val activity: MainActivity
) : () -> Unit? {

    /**
     * Returns Unit on the toast path and after a share attempt, and null only when ShareUtils
     * could not be created.
     */
    override fun invoke(): Unit? {
        val url = referral?.type?.let { getReferralUrl(it) }
        return if (url.isNullOrBlank()) {
            CustomToast.show(activity, "Prize link is not available", ToastType.REGULAR)
            Unit
        } else {
            // If construction throws, shareUtils is null and the let block below is skipped.
            val shareUtils = try {
                ShareUtils(activity)
            } catch (e: Throwable) {
                Timber.d(e, "showReferralsRedeemPopup at shareCtaCallback")
                null
            }
            shareUtils?.let { utils ->
                try {
                    utils.shareRedeemPrize(url)
                } catch (e: Throwable) {
                    Timber.d(e, "showReferralsRedeemPopup at shareCtaCallback")
                }
                Unit
            }
        }
    }
}
