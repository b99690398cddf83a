/*
 * Carries a mission summary's title, star count, refresh time and collect flag as plain values.
 */
package live.trivia.missions

class MissionSummaryViewHolder(
    val title: String,
    private val stars: Int,
    val refreshAt: String,
    private val showCollect: Boolean
)
