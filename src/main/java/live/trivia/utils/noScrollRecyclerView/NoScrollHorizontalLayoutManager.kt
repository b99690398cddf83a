/*
 * Horizontal layout manager that the user cannot drag, but that moves to a requested position by
 * starting a ForceHorizontalLinearSmoothScroller.
 */
package live.trivia.utils.noScrollRecyclerView

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NoScrollHorizontalLayoutManager(context: Context)
    : LinearLayoutManager(context, 0, false){

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        ForceHorizontalLinearSmoothScroller(recyclerView.context).also{ smoothScroller ->
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }

    /**
     * This blocks dragging, while the forced scroller still computes its own horizontal distance.
     */
    override fun canScrollHorizontally(): Boolean = false
}
