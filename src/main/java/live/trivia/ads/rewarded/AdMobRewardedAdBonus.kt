/*
 * Rewarded ad bound to the id passed in. The init block runs after that property is set, so the
 * first load uses it.
 */
package live.trivia.ads.rewarded

import android.app.Application

class AdMobRewardedAdBonus(
    androidApplication: Application,
    private val rewardedAdUnitIdBonus: String
) : AdMobRewardedAd(androidApplication) {
    init {
        createAndLoadRewardedAd(getAdUnitId())
    }

    override fun getAdUnitId(): String = rewardedAdUnitIdBonus
}
