/*
 * Receives, from ProgressAdapter, the avatar of a tapped unit-level badge; the avatar may be null.
 */
package live.trivia.progress

import live.trivia.entities.Avatar

interface ProgressClickListener {
    fun onAvatarSelected(avatar: Avatar?)
}
