/*
 * Looks up an AdMobInterstitialAdImage in the Koin scope of the given Android component each time
 * it is invoked, which defers resolution until first use.
 */
package live.trivia.triviaGame.triviaMaker

import android.content.ComponentCallbacks
import live.trivia.ads.interstitial.AdMobInterstitialAdImage
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class InjectInterstitialImageAd(
    private val someComponent: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val declaration: Function0<ParametersHolder>?
) : () -> AdMobInterstitialAdImage {
    /**
     * The qualifier and parameter producer are passed through as given, and Koin throws if no
     * matching definition exists.
     */
    override fun invoke(): AdMobInterstitialAdImage =
        someComponent.getKoinScope().get(AdMobInterstitialAdImage::class, qualifier, declaration)
}
