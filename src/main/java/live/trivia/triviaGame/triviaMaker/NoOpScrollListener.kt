/*
 * Scroll listener whose scroll-state callback is empty; onScrolled is left to the base class.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.recyclerview.widget.RecyclerView

/**
 * No-op [RecyclerView.OnScrollListener].
 */
class NoOpScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
}
