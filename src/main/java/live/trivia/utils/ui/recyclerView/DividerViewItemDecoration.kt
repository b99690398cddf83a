/*
 * getItemOffsets reserves intrinsicHeight pixels under each child, and onDraw paints the divider
 * into exactly that gap, so both must use the same height. ItemDecoration.onDraw runs before the
 * children draw, so the dividers sit beneath them.
 */
package live.trivia.utils.ui.recyclerView

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws divider under every row of a vertical list, across the list's width less its padding.
 */
class DividerViewItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Adding the margin and translationY keeps the divider under its row while the row
            // animates; e.g. bottom 300, margin 8 and translationY -20 give top 288.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
