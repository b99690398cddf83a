/*
 * Describes the navigation action from the progress screen to the missions screen, supplying its
 * action id and one string argument.
 */
package live.trivia.progress

import android.os.Bundle
import androidx.navigation.NavDirections
import live.trivia.R

class ProgressFragmentDirections private constructor() {
    private data class ActionProgressFragmentToMissionsFragment(
        val tab: String = "daily"
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_progressFragment_to_missionsFragment

        /**
         * Builds a new Bundle on each call, storing tab under the key "tab"; it is "daily" unless
         * given.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("tab", this.tab)
            return result
        }
    }

    companion object
}
