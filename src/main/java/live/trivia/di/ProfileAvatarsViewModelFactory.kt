/*
 * Builds an AvatarsViewModel for Koin from the Android Application and three repositories resolved
 * by class from the same scope: AvatarRepo, UserRepo and PowerUpsRepo.
 */
package live.trivia.di

import live.trivia.avatarsPicker.AvatarsViewModel
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.PowerUpsRepo
import live.trivia.repositories.UserRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileAvatarsViewModelFactory : (Scope, ParametersHolder) -> AvatarsViewModel {
    /**
     * Each get call fails if no matching definition is registered. parametersHolder is unused.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AvatarsViewModel =
        AvatarsViewModel(scope.androidApplication(), scope.get(AvatarRepo::class, null, null), scope.get(UserRepo::class, null, null), scope.get(PowerUpsRepo::class, null, null))
}
