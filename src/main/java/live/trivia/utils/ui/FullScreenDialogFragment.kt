/*
 * Base dialog fragment that applies a fullscreen style, FullScreenDialog unless another is passed,
 * and runs fixFullScreenDialog on its window when the view is created.
 */
package live.trivia.utils.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import live.trivia.R

open class FullScreenDialogFragment(@StyleRes private val style: Int = R.style.FullScreenDialog) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fixFullScreenDialog()
        // Null means no content view; subclasses override this to supply one.
        return null
    }
}
