/*
 * Shows a popup listing the given daily missions, whose call-to-action navigates to the missions
 * tracker with a "tab" argument of "daily".
 */
package live.trivia

import android.os.Bundle
import live.trivia.popups.GamePopup
import live.trivia.utils.navigateWithLogging

fun showDailyMissionPopup(activity: MainActivity, dailyMissions: List<String>) {
    // Kept as a lambda in the params map, so navigation happens only when the popup calls
    // ctaCallback; a null navController skips it without error.
    val navigateToDaily = {
        val additional = Bundle().apply {
            putString("tab", "daily")
        }
        activity.navController?.navigateWithLogging(
            R.id.action_global_missionsTracker,
            additional,
            null,
            "MainActivity - showDailyMissionPopup"
        )
    }

    GamePopup.Builder(activity)
        .setLayout(R.layout.popup_daily_missions_in_arena)
        .setParams(
            mapOf(
                "ctaCallback" to navigateToDaily,
                "dailyMissions" to dailyMissions
            )
        )
        .build()
        .show()
}
