/*
 * Builds a ProfileBillingViewModel for Koin from the Android Application and the API resolved by
 * class. scope.androidApplication() needs the application to be registered when Koin starts.
 */
package live.trivia.di

import live.trivia.http.API
import live.trivia.profile.ProfileBillingViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileBillingViewModelFactory : (Scope, ParametersHolder) -> ProfileBillingViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProfileBillingViewModel =
        ProfileBillingViewModel(scope.androidApplication(), scope.get(API::class, null, null))
}
