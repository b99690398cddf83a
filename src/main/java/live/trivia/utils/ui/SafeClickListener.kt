/*
 * Ignores clicks arriving within defaultInterval milliseconds of the last accepted click, so
 * clickAction runs at most once per interval.
 */
package live.trivia.utils.ui

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 1_000,
    private val clickAction: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {

        if (SystemClock.elapsedRealtime() - lastClickTime < defaultInterval) {
            return
        }

        lastClickTime = SystemClock.elapsedRealtime()
        clickAction(v)

    }

}
