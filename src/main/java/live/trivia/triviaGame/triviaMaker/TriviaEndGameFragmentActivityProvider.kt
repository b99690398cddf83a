/*
 * Supplies the fragment's host activity on demand; requireActivity throws IllegalStateException if
 * the fragment isn't attached.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class TriviaEndGameFragmentActivityProvider(private val fragment: Fragment) :
  Function0<FragmentActivity> {
  override fun invoke(): FragmentActivity {
    return fragment.requireActivity()
  }
}
