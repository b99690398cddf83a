/*
 * Builds, on demand, a Koin ViewModel factory for MainActivityViewModel that is tied to whichever
 * owner ownerProducer returns at call time.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import live.trivia.MainActivityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

@OptIn(KoinInternalApi::class)
class TriviaEndGameFragmentFactoryProvider(
  private val ownerProducer: () -> ViewModelStoreOwner,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?,
  private val scope: Scope
) : Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory {
    // Qualifier, parameters and scope pass through unchanged, while the owner is resolved again on
    // every invoke instead of being captured at construction.
    return getViewModelFactory(ownerProducer(),
      MainActivityViewModel::class,
      qualifier,
      parameters,
      null,
      scope)
  }
}
