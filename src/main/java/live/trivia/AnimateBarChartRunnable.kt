/*
 * Sets a nullable progress bar to one, then back to zero.
 */
package live.trivia

import android.widget.ProgressBar

private class AnimateBarChartRunnable(
    private val bar: ProgressBar?,
) : Runnable {
    override fun run() {
        bar?.progress = 1
        bar?.progress = 0
    }
}
