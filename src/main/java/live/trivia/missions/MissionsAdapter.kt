/*
 * Supplies three mission pages, daily, weekly and lifetime, to a FragmentPagerAdapter, and logs a
 * Firebase analytics event when a page's fragment is created. Positions 0, 1 and 2 map to the same
 * pages in getItem, getPageTitle and getTabIndex, so all three must change together.
 */
package live.trivia.missions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import live.trivia.utils.analyticsEvents.AnalyticsLogger

class MissionsAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // Returns total number of pages
    override fun getCount(): Int = 3

    // Returns the fragment to display for that page
    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so each event marks a creation rather than every visit to the tab.
        return when (position) {
            0 -> {
                AnalyticsLogger.logEvents(
                    listOf(
                        mapOf("provider" to "firebase", "eventName" to "daily_missions_screen_loaded")
                    )
                )
                DailyMissions()
            }
            1 -> {
                AnalyticsLogger.logEvents(
                    listOf(
                        mapOf("provider" to "firebase", "eventName" to "weekly_missions_screen_loaded")
                    )
                )
                WeeklyMissions()
            }
            2 -> {
                AnalyticsLogger.logEvents(
                    listOf(
                        mapOf("provider" to "firebase", "eventName" to "lifetime_missions_screen_loaded")
                    )
                )
                LifetimeMissions()
            }
            else -> DailyMissions()
        }
    }

    /**
     * Any position other than 1 and 2 is titled DAILY, which matches the fallback in getItem.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            1 -> "WEEKLY"
            2 -> "LIFETIME"
            else -> "DAILY"
        }
    }

    /**
     * Reverses getPageTitle, except that any unknown string, including a lowercase "weekly",
     * selects the lifetime tab at 2.
     */
    fun getTabIndex(tab: String): Int {
        return when (tab) {
            "WEEKLY" -> 1
            "DAILY" -> 0
            else -> 2
        }
    }
}
