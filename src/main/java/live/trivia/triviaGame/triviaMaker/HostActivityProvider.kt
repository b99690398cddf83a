/*
 * Hands back the fragment's host activity each time it is invoked.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Provides the host [FragmentActivity] of [fragment].
 */
class HostActivityProvider(private val fragment: Fragment) : () -> FragmentActivity {

    /**
     * requireActivity throws IllegalStateException while the fragment is not attached.
     */
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
