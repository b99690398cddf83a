/*
 * Builds a Koin ViewModelProvider.Factory for LoginViewModel on each call, from the stored owner,
 * qualifier, parameters and scope.
 */
package live.trivia

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import live.trivia.login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

@OptIn(KoinInternalApi::class)
class LoginViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {

    /**
     * The arguments are positional, so they must stay in the order getViewModelFactory declares;
     * the fifth is always passed as null.
     */
    override fun invoke(): ViewModelProvider.Factory =
        getViewModelFactory(owner, LoginViewModel::class, qualifier, parameters, null, scope)
}
