/*
 * Actions a leaderboard row emits for the screen to handle.
 */
package live.trivia.leaderBoard

import live.trivia.entities.SubCategory

sealed class LeaderBoardAction {
    data class LeaderboardChallengeClicked(val subcategory: SubCategory) : LeaderBoardAction()
}
