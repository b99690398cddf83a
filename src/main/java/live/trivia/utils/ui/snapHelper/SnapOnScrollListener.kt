/*
 * Asks the SnapHelper for the snapped position and tells the listener only when it differs from
 * the last one reported. The behavior decides whether this check runs on every scroll callback or
 * only when scrolling goes idle.
 */
package live.trivia.utils.ui.snapHelper

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private var behavior: Behavior,
    private var listener: OnSnapPositionChangeListener?
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at NO_POSITION, so a first lookup that also finds no snap view sends nothing.
     */
    private var snapPosition: Int = RecyclerView.NO_POSITION

    private fun notifySnapPositionChange(recyclerView: RecyclerView) {
        val snapPosition = snapHelper.findSnapPosition(recyclerView)
        // For example, settling from position 2 to 3 reports 3 once and stores it, and later
        // checks that return 3 stay silent.
        if (this.snapPosition != snapPosition) {
            listener?.onSnapPositionChanged(snapPosition)
            this.snapPosition = snapPosition
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE
            && newState == RecyclerView.SCROLL_STATE_IDLE
        ) {
            notifySnapPositionChange(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) {
            notifySnapPositionChange(recyclerView)
        }
    }

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

}
