/*
 * Click handler for the second avatar option. It hides the clicked view and reveals both check
 * views. It marks an avatar as chosen with index 2, calls onChanged, and then logs a firebase
 * click event.
 */
package live.trivia.popups

import android.view.View
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.jvm.internal.Ref
import live.trivia.utils.analyticsEvents.AnalyticsLogger

class GamePopupBuilderAsWelcomePopupPvp4(
    private val checkView1: RoundedImageView,
    private val checkView2: RoundedImageView,
    private val avatarChosen: Ref.BooleanRef,
    private val selectedAvatar: Ref.IntRef,
    private val onChanged: () -> Unit
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        view.visibility = View.INVISIBLE
        checkView1.visibility = View.VISIBLE
        checkView2.visibility = View.VISIBLE
        avatarChosen.element = true
        // The submit handler turns index 2 into name2 and extra2.
        selectedAvatar.element = 2
        // Runs after the refs are updated, so the submit button check reads the new selection.
        onChanged()
        AnalyticsLogger.logEvents(listOf(mapOf("provider"  to "firebase", "eventName" to "welcome_popup_pvp_avatar_click")))
    }
}
