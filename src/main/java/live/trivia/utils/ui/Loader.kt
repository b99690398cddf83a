/*
 * Shows a blocking loading dialog built from the loader_small layout, with a translucent backdrop,
 * an optional message and a Lottie animation. show2 creates the dialog, stores it in the dialog
 * field, shows it and returns it. dismiss2 closes whatever that field holds, so it acts only on
 * the dialog from the latest show2 call and does nothing before the first one.
 */
package live.trivia.utils.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import live.trivia.R
import timber.log.Timber

class Loader {

    lateinit var dialog: Dialog

    /**
     * Guarding with isInitialized avoids the exception lateinit throws when dismiss is called
     * before show2. Any other error is logged at debug level.
     */
    fun dismiss2() {
        try {
            if (this::dialog.isInitialized) {
                dialog.dismiss()
            }
        } catch (error: Throwable) {
            Timber.d(error, "AppLoader at dismissProgressBar()")
        }
    }

    fun show2(context: Context, text: CharSequence?): Dialog {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mainView = inflater.inflate(R.layout.loader_small, null)
        val message = mainView.findViewById<TextView>(R.id.message)

        val loaderContainer = mainView.findViewById<ConstraintLayout>(R.id.loaderContainer)
        val card = mainView.findViewById<CardView>(R.id.card)

        // When text is null, the layout's own message text stays.
        if (text != null) {
            message.text = text
        }

        // Both colors are black with partial alpha in #AARRGGBB form, with the card slightly more
        // opaque than the backdrop.
        loaderContainer.setBackgroundColor(Color.parseColor("#60000000"))
        card.setCardBackgroundColor(Color.parseColor("#70000000"))
        message.setTextColor(Color.WHITE)

        val lottie = mainView.findViewById<LottieAnimationView>(R.id.animation)

        // Images referenced by the animation are read from this assets folder.
        lottie.imageAssetsFolder = "loader_images/"

        dialog = Dialog(context, R.style.Theme_Loader)

        dialog.setContentView(mainView)

        // the dialog window does not take focus
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )

        // hide navigation bar
        dialog.window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        // Immersive sticky mode lets a swipe reveal the bars briefly before they hide again.
        dialog.show()

        return dialog

    }

}
