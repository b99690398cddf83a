/*
 * Builds an EconomyRepo for a Koin scope from that scope's Android application and its API
 * instance.
 */
package live.trivia.di

import live.trivia.http.API
import live.trivia.repositories.EconomyRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * ParametersHolder is unused; the second argument is keyed on API::class.
 */
internal object MainActivityEconomyRepoFactory : (Scope, ParametersHolder) -> EconomyRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): EconomyRepo =
        EconomyRepo(scope.androidApplication(), scope.get(API::class, null, null))
}
