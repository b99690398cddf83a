package live.trivia.di

import live.trivia.MainActivityViewModel
import live.trivia.repositories.EconomyRepo
import live.trivia.repositories.UserRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * ParametersHolder is unused; the two repository arguments are keyed on EconomyRepo and UserRepo,
 * in constructor order.
 */
internal object MainActivityViewModelFactory : (Scope, ParametersHolder) -> MainActivityViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MainActivityViewModel =
        MainActivityViewModel(scope.androidApplication(), scope.get(EconomyRepo::class, null, null), scope.get(UserRepo::class, null, null))
}
