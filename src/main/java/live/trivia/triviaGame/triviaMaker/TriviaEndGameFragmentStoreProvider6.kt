/*
 * Hands out the ViewModelStore of whatever owner the producer yields, looking the owner up afresh
 * on each invoke.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class TriviaEndGameFragmentStoreProvider6(private val ownerProducer: () -> ViewModelStoreOwner) :
  Function0<ViewModelStore> {
  override fun invoke(): ViewModelStore {
    return ownerProducer().viewModelStore
  }
}
