/*
 * Extensions that connect a SnapHelper to a RecyclerView and report which adapter position it has
 * snapped to.
 */
package live.trivia.utils.ui.snapHelper

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

fun RecyclerView.attachSnapHelper(
    snapHelper: SnapHelper,
    behavior: SnapOnScrollListener.Behavior,
    onSnapPositionChangeListener: OnSnapPositionChangeListener
) {
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(SnapOnScrollListener(snapHelper, behavior, onSnapPositionChangeListener))
}

fun SnapHelper.findSnapPosition(recyclerView: RecyclerView): Int {
    // Returns RecyclerView.NO_POSITION when there is no layout manager or the helper finds no view
    // to snap to.
    return recyclerView.layoutManager?.let { layoutManager ->
        findSnapView(layoutManager)?.let { snapView ->
            layoutManager.getPosition(snapView)
        }
    } ?: RecyclerView.NO_POSITION
}
