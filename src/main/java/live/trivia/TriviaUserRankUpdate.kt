/*
 * Refreshes the toolbar hint about stars still needed for the next rank, and the rank progress
 * bar, for a user. Ranks are fetched first on the caller's dispatcher, and UI changes happen only
 * inside Main blocks. Rank-up detection runs between those blocks, and its result feeds
 * rankUpPop5thRank.
 */
package live.trivia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import live.trivia.entities.Player
import live.trivia.entities.User
import live.trivia.misc.getStarsAndAliasToFifthRank
import timber.log.Timber

internal suspend fun triviaUserRankUpdate(activity: MainActivity, userEntity: User) {
    val ranks = activity.mainActivityViewModel.getAllRanks()
    withContext(Dispatchers.Main) {
        val toolbarTitle = activity.binding!!.toolbarBinding.badgeText
        val missingStars = getStarsAndAliasToFifthRank(
            userRank = userEntity.rank,
            userCurrentStars = userEntity.stars ?: 0,
            players = activity.mainActivityViewModel.cachedRanks
        )
        // A null result clears the text instead of leaving an old prompt.
        toolbarTitle.text = if (missingStars == null) null else "Win ${missingStars.first} \u2b50 to Unlock ${missingStars.second}"
    }
    // If the user's rank is missing from the list, a default Player supplies the star values.
    val rank = ranks?.firstOrNull { it.playerRank == userEntity.rank } ?: Player()

    val nextRankWithinStars: Int = rank.starsToReachNextRank
    // The range end is the stars to reach this rank plus the stars for the next one; for example,
    // 40 and 10 give 50.
    val maxRankWithinStars: Int = rank.totalStarsToReachRank + rank.starsToReachNextRank

    try {
        val removeRankUpEvent = activity.mainActivityViewModel.checkAndUpdateRankUp()

        withContext(Dispatchers.Main) {

            activity.checkAndUpdateProgressBar(
                userEntity,
                nextRankWithinStars,
                maxRankWithinStars
            )

            // Check for ranking up
            activity.rankUpPop5thRank(removeRankUpEvent)
        }
    } catch (t: Throwable) {
        Timber.e(t)
    }
}
