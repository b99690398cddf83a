/*
 * Wraps an AdMob AdView for banner ads, and each subclass supplies the ad unit id. createAdView
 * must run first to build the view and the request. loadAd then attaches a listener that passes
 * each ad event to an optional callback and starts loading.
 */
package live.trivia.ads.banner

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import live.trivia.utils.analyticsEvents.AnalyticsLogger

abstract class AdMobBannerAd(
    private val context: Context,
    private val adSize: AdSize
) {

    abstract val adUnitId: String

    var onLoadedCallback: (() -> Unit)? = null
    var onFailedCallback: (() -> Unit)? = null
    var onOpenedCallback: (() -> Unit)? = null
    var onClosedCallback: (() -> Unit)? = null
    var onClickedCallback: (() -> Unit)? = null
    var adView: AdView? = null
    var adContainerView: View? = null
    var adRequest: AdRequest? = null

    /**
     * This reads adUnitId, so a subclass must set that value before calling it.
     */
    fun createAdView() {
        adView = AdView(context)
        adRequest = AdRequest.Builder().build()
        adView?.adUnitId = adUnitId
        adView?.setAdSize(adSize)
    }

    /**
     * Without an earlier createAdView, adView and adRequest are null and this does nothing; each
     * call replaces the previous listener.
     */
    fun loadAd() {
        adView?.adListener = object : AdListener() {
            override fun onAdClicked() {
                onClickedCallback?.invoke()
                // The analytics event is sent only when a click callback is set.
                onClickedCallback?.let {
                    AnalyticsLogger.logEvents(
                        listOf(
                            hashMapOf(
                                "provider" to "firebase",
                                "eventName" to "banner_ad_clicked",
                            )
                        )
                    )
                }
            }

            override fun onAdClosed() {
                onClosedCallback?.invoke()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                onFailedCallback?.invoke()
            }

            override fun onAdLoaded() {
                onLoadedCallback?.invoke()
                // As with clicks, the load is logged only if a load callback is set.
                onLoadedCallback?.let {
                    AnalyticsLogger.logEvents(
                        listOf(
                            hashMapOf(
                                "provider" to "firebase",
                                "eventName" to "banner_ad_loaded",
                            )
                        )
                    )
                }
            }

            override fun onAdOpened() {
                onOpenedCallback?.invoke()
            }
        }
        adRequest?.let { adView?.loadAd(it) }
    }
}
