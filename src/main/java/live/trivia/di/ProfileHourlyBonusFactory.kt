package live.trivia.di

import live.trivia.ads.rewarded.AdMobRewardedAdBonus
import live.trivia.miscellanoues.HourlyBonusNew
import live.trivia.repositories.UserRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Unlike the other factories, this one takes no scope.androidApplication() argument; both inputs are keyed on
 * class.
 */
internal object ProfileHourlyBonusFactory : (Scope, ParametersHolder) -> HourlyBonusNew {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HourlyBonusNew =
        HourlyBonusNew(scope.get(UserRepo::class, null, null), scope.get(AdMobRewardedAdBonus::class, null, null))
}
