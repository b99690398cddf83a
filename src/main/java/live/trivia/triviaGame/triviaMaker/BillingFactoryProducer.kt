/*
 * Supplies, on demand, a Koin-backed ViewModelProvider.Factory for BillingViewModel. It is built
 * against the store owner that ownerProducer returns at call time, and it is resolved with the
 * given qualifier, parameters and scope.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import live.trivia.billing.BillingViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * [ViewModelProvider.Factory] producer for [BillingViewModel].
 */
@OptIn(KoinInternalApi::class)
class BillingFactoryProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The owner is fetched only when a factory is requested, so a producer such as
        // HostActivityProvider is not called during construction.
        val owner = ownerProducer()
        return org.koin.androidx.viewmodel.ext.android.getViewModelFactory(
            owner, BillingViewModel::class, qualifier, parameters, null, scope
        )
    }
}
