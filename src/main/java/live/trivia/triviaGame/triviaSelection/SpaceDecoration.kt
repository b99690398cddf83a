/*
 * Spaces the items of a three-column grid: each inner column edge gets half the spacing, outer
 * edges get none, and every row after the first gets the full spacing above it.
 */
package live.trivia.triviaGame.triviaSelection

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpaceDecoration(private val spacing: Int = 20) : RecyclerView.ItemDecoration() {

    private val spanCount = 3

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Position 4 gives column 1, so with the default spacing of 20 both its left and right
        // offsets are 10.
        val column = position % spanCount

        outRect.left = if (column == 0) 0 else spacing / 2
        outRect.right = if (column == spanCount - 1) 0 else spacing / 2
        outRect.top = if (position >= spanCount) spacing else 0
    }
}
