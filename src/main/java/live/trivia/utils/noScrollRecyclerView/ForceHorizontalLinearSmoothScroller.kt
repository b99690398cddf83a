/*
 * Smooth scroller that measures the distance to its target from the view's decorated left and
 * right edges plus margins, and paces the scroll by a configurable milliseconds-per-inch value.
 */
package live.trivia.utils.noScrollRecyclerView

import android.content.Context
import android.util.DisplayMetrics
import android.view.View

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

internal class ForceHorizontalLinearSmoothScroller(
    context: Context,
    private val millisecondsPerInch: Float = 25f) : LinearSmoothScroller(context) {

    // Always measured along the horizontal axis
    override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
         // With no attached layout manager, the horizontal distance is zero.
         return layoutManager?.let { manager ->
                val params = view.layoutParams as RecyclerView.LayoutParams
                calculateDtToFit(
                    manager.getDecoratedLeft(view) - params.leftMargin,
                    manager.getDecoratedRight(view) + params.rightMargin,
                    manager.paddingLeft,
                    manager.width - manager.paddingRight,
                    snapPreference
                )
            } ?: 0
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        // Time per pixel is milliseconds per inch divided by screen dpi; with the default 25 at
        // 480 dpi, each pixel takes about 0.052 ms.
        return millisecondsPerInch / displayMetrics!!.densityDpi
    }
}
