/*
 * Declares the callback that receives the avatar picked in the gallery.
 */
package live.trivia.avatarsPicker

import live.trivia.entities.Avatar

interface AvatarPickedGalleryItemListener {
    fun onAvatarPicked(avatar: Avatar?)
}
