/*
 * Builds a PowerUpsRepo for Koin, passing the Android Application and the API resolved by class
 * with no qualifier or parameters. It ignores parametersHolder.
 */
package live.trivia.di

import live.trivia.http.API
import live.trivia.repositories.PowerUpsRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfilePowerUpsRepoFactory : (Scope, ParametersHolder) -> PowerUpsRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PowerUpsRepo =
        PowerUpsRepo(scope.androidApplication(), scope.get(API::class, null, null))
}
