/*
 * Returns the ViewModelStore of the owner that ownerProducer gives, asking for that owner anew on
 * every call.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * [ViewModelStore] producer for [BillingViewModel].
 */
class BillingStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
