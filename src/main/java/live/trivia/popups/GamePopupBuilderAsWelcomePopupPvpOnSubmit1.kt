/*
 * Submit click handler. It maps selectedAvatar to one of three names and the matching extra, then
 * passes userId, that name and the extra to onSubmit. It then logs a firebase submit event and
 * dismisses the popup.
 */
package live.trivia.popups

import android.view.View
import kotlin.jvm.internal.Ref
import live.trivia.utils.analyticsEvents.AnalyticsLogger

class GamePopupBuilderAsWelcomePopupPvpOnSubmit1(
    private val selectedAvatar: Ref.IntRef,
    private val name1: String,
    private val name2: String,
    private val name3: String,
    private val extra1: String,
    private val extra2: String,
    private val extra3: String,
    private val builder: GamePopup.Builder,
    private val onSubmit: ((String, String, String) -> Unit)?,
    private val userId: Ref.ObjectRef<String>
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // Any index outside 1..3, such as 0, yields null here and in the picture lookup below.
        val selectedName = when(selectedAvatar.element) {
            1 -> name1
            2 -> name2
            3 -> name3
            else -> null
        }
        val selectedPicture = when(selectedAvatar.element) {
            1 -> extra1
            2 -> extra2
            3 -> extra3
            else -> null
        }
        // With no selected name, onSubmit is skipped, but logging and dismissal still run.
        selectedName?.let {
            // A null picture is sent as an empty string.
            onSubmit?.invoke(userId.element, it, selectedPicture ?: "")
        }
        AnalyticsLogger.logEvents(listOf(mapOf("provider"  to "firebase", "eventName" to "welcome_popup_pvp_submit")))
        builder.gamePopup.dismiss()
    }
}
