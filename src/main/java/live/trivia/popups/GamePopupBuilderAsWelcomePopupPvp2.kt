/*
 * After each edit, stores whether the text is non-blank and the full text in the shared refs, then
 * calls onChanged so the owner can re-check its state.
 */
package live.trivia.popups

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref

class GamePopupBuilderAsWelcomePopupPvp2(
    private val filled: Ref.BooleanRef,
    private val text: Ref.ObjectRef<String>,
    private val onChanged: () -> Unit
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        // Whitespace-only input such as "  " sets this to false.
        filled.element = !s.isBlank()
        text.element = s.toString()
        // Runs last so the callback reads the values just stored.
        onChanged()
    }
}
