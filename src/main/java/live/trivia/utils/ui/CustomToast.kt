/*
 * Shows a short toast at the bottom of the screen from a custom inflated layout, choosing the text
 * background and icon by the given type. Any error while inflating or showing is logged through
 * Timber and swallowed, so callers never receive an exception.
 */
package live.trivia.utils.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import live.trivia.R
import timber.log.Timber

object CustomToast {

    fun show(context: Context, message: String, type: ToastType, showIcon: Boolean = false) {
        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflatedView = inflater.inflate(R.layout.layout_custom_toast, null)
            val toastLayout = inflatedView.findViewById<TextView>(R.id.customToast)
            val iconImageView = inflatedView.findViewById<ImageView>(R.id.toastIcon)
            // This only turns the icon on; when showIcon is false the icon keeps whatever
            // visibility the layout gives it.
            if (showIcon) {
                iconImageView.visibility = View.VISIBLE
            }
            // Any type other than SUCCESS, NEGATIVE and WARNING falls to the information style;
            // only WARNING switches the text to black, the others keep the layout's text color.
            when (type) {
                ToastType.SUCCESS -> {
                    toastLayout.setBackgroundResource(R.drawable.toast_success)
                    iconImageView.setBackgroundResource(R.drawable.toast_icon_success)
                }
                ToastType.NEGATIVE -> {
                    toastLayout.setBackgroundResource(R.drawable.toast_fail)
                    iconImageView.setBackgroundResource(R.drawable.toast_icon_fail)
                }
                ToastType.WARNING -> {
                    toastLayout.setBackgroundResource(R.drawable.toast_warning)
                    iconImageView.setBackgroundResource(R.drawable.toast_icon_warning)
                    toastLayout.setTextColor(Color.BLACK)
                }
                else -> {
                    toastLayout.setBackgroundResource(R.drawable.toast_information)
                    iconImageView.setBackgroundResource(R.drawable.toast_icon_information)
                }
            }
            toastLayout.text = message
            // The inflated view, not a plain text toast, is what gets displayed.
            Toast(context).run {
                setGravity(Gravity.BOTTOM, 0, 0)
                duration = Toast.LENGTH_SHORT
                view = inflatedView
                show()
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }
}
