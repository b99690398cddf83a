/*
 * Builds, on each call, a Koin view model factory for TriviaGameViewModel, bound to whichever
 * store owner ownerProducer returns.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

@OptIn(KoinInternalApi::class)
class SharedViewModelFactoryProvider(
    private val ownerProducer: Function0<ViewModelStoreOwner>,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    /**
     * ownerProducer runs at invocation, not at construction, so it may name an owner that does not
     * yet exist when this object is created.
     */
    override fun invoke(): ViewModelProvider.Factory =
        getViewModelFactory(ownerProducer(), TriviaGameViewModel::class, qualifier, parameters,
            null, scope)
}
