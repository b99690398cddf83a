/*
 * Loads and shows AdMob interstitial ads for an ad unit id that subclasses supply through
 * getAdUnitId. Each load fills or clears interstitialAd from the SDK callback. show displays
 * whatever ad is held and does nothing when none is. Dismissing the ad clears it and starts a new
 * load, and each show logs two analytics events.
 */
package live.trivia.ads.interstitial

import android.app.Activity
import android.app.Application
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import timber.log.Timber

abstract class AdMobInterstitialAd(private val application: Application) {
    /**
     * Null until a load succeeds, after a load fails, and after a shown ad is dismissed;
     * loadIfNeeded and show both depend on it.
     */
    private var interstitialAd: InterstitialAd? = null
    private var adUnitId: String? = null

    /**
     * Loading is asynchronous: the result reaches interstitialAd only through the callback, so a
     * show called right after this returns finds no ad.
     */
    protected fun createAndLoadInterstitialAd(adUnitId: String) {
        AdRequest.Builder().build().also { adRequest ->
            InterstitialAd.load(application,
                adUnitId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        this@AdMobInterstitialAd.interstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Timber.e("onAdFailedToLoad adError: ${adError.message}, code: ${adError.code}, unitId: $adUnitId")

                        this@AdMobInterstitialAd.interstitialAd = null
                    }
                })
        }
    }

    /**
     * Checks only for a held ad, not for a load in progress, so calling it again before onAdLoaded
     * fires sends another request.
     */
    fun loadIfNeeded() {
        if (interstitialAd == null) {
            createAndLoadInterstitialAd(getAdUnitId())
        }
    }

    /**
     * The adUnitId argument only chooses the analytics event name; the ad shown and the reload
     * after dismissal use getAdUnitId.
     */
    fun show(adUnitId: String?, activity: Activity) {
        this.adUnitId = adUnitId
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                interstitialAd = null
                createAndLoadInterstitialAd(getAdUnitId())
            }

            override fun onAdShowedFullScreenContent() {
                // Example: "end_game_interstitial_video" logs end_game_interstitial_video_loaded,
                // and null or any other string logs interstitial_ad_loaded; the second event
                // always carries getAdUnitId.
                AnalyticsLogger.logEvents(
                    listOf(
                        when (adUnitId) {
                            "end_game_interstitial_video" -> mapOf(
                                "provider" to "firebase",
                                "eventName" to "end_game_interstitial_video_loaded"
                            )

                            "end_game_interstitial_image" -> mapOf(
                                "provider" to "firebase",
                                "eventName" to "end_game_interstitial_image_loaded"
                            )

                            else -> mapOf(
                                "provider" to "firebase",
                                "eventName" to "interstitial_ad_loaded"
                            )
                        },
                        mapOf(
                            "provider" to "firebase",
                            "eventName" to "interstitial_event",
                            "params" to mapOf(
                                "ad_type" to "interstitial",
                                "ad_unit_id" to getAdUnitId(),
                            )
                        )
                    )
                )
            }
        }
        interstitialAd?.show(activity)
    }

    abstract fun getAdUnitId(): String
}
