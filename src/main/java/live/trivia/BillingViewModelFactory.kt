/*
 * Builds a Koin ViewModelProvider.Factory for BillingViewModel from the owner, optional qualifier,
 * optional parameter definition and scope given at construction. Each createFactory call asks
 * getViewModelFactory for a factory, passing a null argument between the parameters and the scope.
 */
package live.trivia

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import live.trivia.billing.BillingViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * The opt-in is needed because getViewModelFactory is marked as an internal Koin API.
 */
@OptIn(KoinInternalApi::class)
class BillingViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?,
    private val scope: Scope
) {
    fun createFactory(): ViewModelProvider.Factory {
        return getViewModelFactory(
            owner,
            BillingViewModel::class,
            qualifier,
            function,
            null,
            scope
        )
    }
}
