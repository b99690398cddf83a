/*
 * Passes a rank status to the main activity's view model, logging any thrown failure at debug
 * level and swallowing it.
 */
package live.trivia

import timber.log.Timber

internal suspend fun rateUs(activity: MainActivity, rankStatus: Int) {
    try {
        val vm = activity.mainActivityViewModel
        vm.updateRankStatus(rankStatus)
    } catch (t: Throwable) {
        Timber.d(t, "failed to rate us")
    }
}
