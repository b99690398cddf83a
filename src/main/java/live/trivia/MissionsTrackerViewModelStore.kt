/*
 * Hands back the activity's ViewModelStore, read from the held activity each time it is invoked,
 * never cached.
 */
package live.trivia

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MissionsTrackerViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
