/*
 * Hands back the activity's ViewModelStore, read from the held activity each time it is invoked.
 */
package live.trivia

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class LoginViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
