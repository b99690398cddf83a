/*
 * Builds a Koin ViewModelProvider.Factory for TriviaGameViewModel when invoked. It asks
 * ownerProducer for the store owner only at that moment and passes qualifier, parameters and scope
 * through unchanged.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * [ViewModelProvider.Factory] producer for [TriviaGameViewModel].
 */
@OptIn(KoinInternalApi::class)
class TriviaGameFactoryProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Works like BillingFactoryProducer apart from the view model class; the owner is not
        // cached, so each call may see a different one.
        return getViewModelFactory(ownerProducer(), TriviaGameViewModel::class, qualifier, parameters, null, scope)
    }
}
