/*
 * Returns the given activity's own ViewModelStore through a single call.
 */
package live.trivia

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) {
    fun provideStore(): ViewModelStore {
        return activity.viewModelStore
    }
}
