/*
 * Builds a UgcCreateViewModel for Koin from the Android Application and the API looked up by
 * class, so it uses whatever API definition the scope provides.
 */
package live.trivia.di

import live.trivia.http.API
import live.trivia.ugc.UgcCreateViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileUgcCreateViewModelFactory : (Scope, ParametersHolder) -> UgcCreateViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UgcCreateViewModel =
        UgcCreateViewModel(scope.androidApplication(), scope.get(API::class, null, null))
}
