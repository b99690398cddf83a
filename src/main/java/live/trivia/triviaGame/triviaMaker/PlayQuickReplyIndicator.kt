/*
 * After a one-second pause, switches which of three indicator images in the layout is visible,
 * according to the step.
 */
package live.trivia.triviaGame.triviaMaker

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun playQuickReplyIndicator(layout: ConstraintLayout, step: Int) {
    // delay suspends without blocking a thread, so callers can run this off the main dispatcher.
    delay(1000)
    // Steps other than 1 and 2 leave visibility unchanged after the pause.
    when (step) {
        // Views may only be changed on the main thread. Step 1 shows the second of the three
        // images and step 2 shows the third, and each hides the other two.
        1 -> withContext(Dispatchers.Main) {
            layout.findViewById<ImageView>(2131362756).visibility = View.GONE
            layout.findViewById<ImageView>(2131362757).visibility = View.VISIBLE
            layout.findViewById<ImageView>(2131362758).visibility = View.GONE
        }
        2 -> withContext(Dispatchers.Main) {
            layout.findViewById<ImageView>(2131362756).visibility = View.GONE
            layout.findViewById<ImageView>(2131362757).visibility = View.GONE
            layout.findViewById<ImageView>(2131362758).visibility = View.VISIBLE
        }
        else -> {}
    }
}
