/*
 * Supplies the popup's ViewPager2 with its three pages, building a new fragment per position in
 * the order opponent selection, game board, end game.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import timber.log.Timber

class TriviaPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle): FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int = SUPPORTED_PAGES

    override fun createFragment(position: Int): Fragment {
        return when(position) {
            0 -> TriviaGameSelectOpponentFragment.newInstance()

            1 -> TriviaGameBoardFragment.newInstance()

            2 -> TriviaEndGameFragment.newInstance()

            else -> {
                Timber.e("createFragment: position $position not found")
                return TriviaGameSelectOpponentFragment.newInstance()
            }
        }
    }

    companion object {
        private const val SUPPORTED_PAGES = 3
    }
}
