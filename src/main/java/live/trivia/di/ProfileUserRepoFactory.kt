/*
 * Builds a UserRepo for Koin from the Android Application and the API resolved by class. It
 * ignores any arguments passed through parametersHolder.
 */
package live.trivia.di

import live.trivia.http.API
import live.trivia.repositories.UserRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileUserRepoFactory : (Scope, ParametersHolder) -> UserRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UserRepo =
        UserRepo(scope.androidApplication(), scope.get(API::class, null, null))
}
