/*
 * Recomputes the submit button's look and behaviour each time it is called. When a name is filled
 * and an avatar is chosen, the button turns white on blue and gets submitListener. Otherwise it
 * turns grey on dark blue and loses its click listener.
 */
package live.trivia.popups

import android.widget.Button
import kotlin.jvm.internal.Ref
import live.trivia.R
import live.trivia.utils.ui.SafeClickListener

class GamePopupBuilderAsWelcomePopupPvpCanSubmit1(
    private val nameFilled: Ref.BooleanRef,
    private val avatarChosen: Ref.BooleanRef,
    private val submitButton: Button,
    private val builder: GamePopup.Builder,
    private val submitListener: SafeClickListener
) : Function0<Unit> {
    override fun invoke() {
        if (nameFilled.element && avatarChosen.element) {
            submitButton.setTextColor(builder.context.getColor(R.color.white))
            submitButton.setBackgroundResource(R.drawable.blue_button_background)
            submitButton.setOnClickListener(submitListener)
        } else {
            submitButton.setTextColor(builder.context.getColor(R.color.grey6))
            submitButton.setBackgroundResource(R.drawable.dark_blue_button_background)
            // Clearing the listener stops clicks from submitting while either ref is false. For
            // example, a filled name with no avatar lands in this branch.
            submitButton.setOnClickListener(null)
        }
    }
}
