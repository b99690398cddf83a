/*
 * Predicate that matches avatars whose image URL equals the captured avatar's.
 */
package live.trivia

import live.trivia.entities.Avatar

private class AvatarImageMatcher(
    private val avatar: Avatar,
) : (Avatar) -> Boolean {
    override fun invoke(it: Avatar): Boolean {
        return it.imageUrl == avatar.imageUrl
    }
}
