/*
 * Builds a Koin ViewModelProvider.Factory for ProgrammaticTriviaGameViewModel from the owner,
 * optional qualifier, optional parameter definition and scope held since construction. Each
 * createFactory call delegates to getViewModelFactory with a null argument before the scope. The
 * opt-in marks the use of an internal Koin API.
 */
package live.trivia

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import live.trivia.triviaGame.triviaMaker.ProgrammaticTriviaGameViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

@OptIn(KoinInternalApi::class)
class ProgrammaticGameViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?,
    private val scope: Scope
) {
    fun createFactory(): ViewModelProvider.Factory {
        return getViewModelFactory(
            owner,
            ProgrammaticTriviaGameViewModel::class,
            qualifier,
            function,
            null,
            scope
        )
    }
}
