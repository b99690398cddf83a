/*
 * Passes each click on an option view to GamePopup.Builder.handleOptionClick, along with a button,
 * a mutable Int holder and five image views given at construction.
 */
package live.trivia.popups

import android.view.View
import android.widget.Button
import android.widget.ImageView
import kotlin.jvm.internal.Ref

class OptionClickListener(
    private val button: Button,
    private val counter: Ref.IntRef,
    private val firstImage: ImageView,
    private val secondImage: ImageView,
    private val thirdImage: ImageView,
    private val fourthImage: ImageView,
    private val fifthImage: ImageView
) : View.OnClickListener {
    /**
     * The tapped view comes last, after the stored constructor state, so every listener shares one
     * handler.
     */
    override fun onClick(v: View) {
        GamePopup.Builder.handleOptionClick(
            button, counter, firstImage, secondImage, thirdImage, fourthImage, fifthImage, v
        )
    }
}
