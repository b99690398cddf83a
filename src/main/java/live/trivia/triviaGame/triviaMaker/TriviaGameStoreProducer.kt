/*
 * Returns the ViewModelStore of whatever owner ownerProducer yields, fetched afresh on each call.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class TriviaGameStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
