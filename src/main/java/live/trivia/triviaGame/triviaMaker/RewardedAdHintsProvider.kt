/*
 * Looks up AdMobRewardedAdHints in the Koin scope tied to callbacks, using the given qualifier and
 * parameters.
 */
package live.trivia.triviaGame.triviaMaker

import android.content.ComponentCallbacks
import live.trivia.ads.rewarded.AdMobRewardedAdHints
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provider that resolves [AdMobRewardedAdHints] from the Koin scope of [callbacks].
 */
@OptIn(KoinInternalApi::class)
class RewardedAdHintsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> AdMobRewardedAdHints {

    override fun invoke(): AdMobRewardedAdHints {
        // The lookup runs on every call, so whether the same instance comes back depends on how
        // the definition is declared in that scope.
        return callbacks.getKoinScope().get(AdMobRewardedAdHints::class, qualifier, parameters)
    }
}
