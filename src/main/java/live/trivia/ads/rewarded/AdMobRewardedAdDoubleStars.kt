/*
 * Returns the constructor id from getAdUnitId and starts the first rewarded load as soon as the
 * object is built.
 */
package live.trivia.ads.rewarded

import android.app.Application

class AdMobRewardedAdDoubleStars(
    androidApplication: Application,
    private val rewardedAdUnitIdDoubleStars: String
) : AdMobRewardedAd(androidApplication) {
    init {
        createAndLoadRewardedAd(getAdUnitId())
    }

    override fun getAdUnitId(): String = rewardedAdUnitIdDoubleStars
}
