/*
 * Builds its AdView at construction, after the game ad unit id is assigned.
 */
package live.trivia.ads.banner

import android.content.Context
import com.google.android.gms.ads.AdSize

class GameBannerAd(context: Context, adSize: AdSize) : AdMobBannerAd(context, adSize) {
    override val adUnitId: String = "YOUR_GAME_BANNER_AD_UNIT_ID"
    init {
        createAdView()
    }
}
