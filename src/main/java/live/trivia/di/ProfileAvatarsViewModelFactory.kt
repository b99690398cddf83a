package live.trivia.di

import live.trivia.avatarsPicker.AvatarsViewModel
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.PowerUpsRepo
import live.trivia.repositories.UserRepo
import org.koin.android.ext.koin.a
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * ParametersHolder is unused; the three repository arguments are keyed on AvatarRepo, UserRepo and
 * PowerUpsRepo, in constructor order.
 */
internal object ProfileAvatarsViewModelFactory : (Scope, ParametersHolder) -> AvatarsViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AvatarsViewModel =
        AvatarsViewModel(scope.a(), scope.g(AvatarRepo::class, null, null), scope.g(UserRepo::class, null, null), scope.g(PowerUpsRepo::class, null, null))
}
