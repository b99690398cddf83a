/*
 * Holds a progress level's numbers, title and optional avatar, each defaulted when omitted.
 */
package live.trivia.progress

import live.trivia.entities.Avatar

data class ProgressLevel(
    val level: Int = 0,
    val levelType: Int = 0,
    val levelCompleted: Int = 0,
    val title: String = "",
    val avatar: Avatar? = null
)
