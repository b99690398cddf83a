package live.trivia.triviaGame.triviaMaker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FragmentActivityProvider(private val fragment: Fragment) : () -> FragmentActivity {

    /**
     * requireActivity throws IllegalStateException when the fragment has no activity.
     */
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
