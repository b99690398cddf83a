/*
 * Edit text that, when Back reaches it before the keyboard, puts the hosting activity's window
 * back into fullscreen and drops its own focus, then lets the key continue as usual.
 */
package live.trivia.utils.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * Follows baseContext links through wrappers until an Activity turns up or the chain of
     * wrappers ends.
     */
    private fun findActivity(context: Context): Activity? {
        var c: Context? = context
        while (c !is Activity && c is ContextWrapper) {
            c = c.baseContext
        }
        return c as Activity?
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            with(findActivity(context) as Activity) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            clearFocus()
        }
        // Returning false keeps the event flowing, so the keyboard still handles Back itself.
        return false
    }
}
