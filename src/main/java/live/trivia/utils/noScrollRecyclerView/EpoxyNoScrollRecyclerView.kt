/*
 * Recycler view that consumes touch events while its layout manager is smooth scrolling or the
 * list is settling, so a touch cannot interrupt that motion.
 */
package live.trivia.utils.noScrollRecyclerView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.airbnb.epoxy.EpoxyRecyclerView

class EpoxyNoScrollRecyclerView(context: Context, attrs: AttributeSet) : EpoxyRecyclerView(context, attrs) {


    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // The super call runs only when neither motion is in progress; returning true takes the
        // gesture from the children.
        return layoutManager?.isSmoothScrolling == true || scrollState == SCROLL_STATE_SETTLING || super.onInterceptTouchEvent(
            e
        )
    }

    @SuppressLint
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return layoutManager?.isSmoothScrolling == true || scrollState == SCROLL_STATE_SETTLING || super.onTouchEvent(e)
    }

}
