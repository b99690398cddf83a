/*
 * Returns the constructor id from getAdUnitId and starts the first interstitial load during
 * construction.
 */
package live.trivia.ads.interstitial

import android.app.Application

class AdMobInterstitialAdVideo(
    androidApplication: Application,
    private val interstitialAdIdImage: String
) :
    AdMobInterstitialAd(androidApplication) {
    init {
        createAndLoadInterstitialAd(getAdUnitId())
    }

    override fun getAdUnitId(): String = interstitialAdIdImage
}
