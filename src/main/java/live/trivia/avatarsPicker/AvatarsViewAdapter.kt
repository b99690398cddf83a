/*
 * Binds a fixed list of avatars to recycler rows and records which one the user picks. Each row
 * takes one of three looks: a bare picture for rank-1 avatars of type "rank" or
 * "facebookUserImage", a lock placeholder for locked avatars, or a bordered picture with its name
 * for unlocked ones. A row that can be picked gets a click listener that stores the avatar in
 * selectedAvatar and passes it to listener. The adapter only reads the list, so order and lock
 * flags come from whoever builds it, such as AvatarsViewModel.processAvatars.
 */
package live.trivia.avatarsPicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import live.trivia.R
import live.trivia.entities.Avatar
import live.trivia.utils.ui.ImageUtils

class AvatarsViewAdapter(
    private val context: Context,
    private val avatars: List<Avatar>
) :
    RecyclerView.Adapter<AvatarViewHolder?>() {

    /**
     * Only a click inside this adapter sets this, and it stays null until the first pick.
     */
    var selectedAvatar: Avatar? = null
        private set
    var listener: AvatarPickedGalleryItemListener? = null

    override fun getItemCount() = avatars.size

    override fun onBindViewHolder(avatarViewHolder: AvatarViewHolder, position: Int) {

        val avatar = avatars[position]

        avatarViewHolder.nameText.text = avatar.name.toString().capitalize()

        // Holders are recycled, so each branch sets the visibility of every decoration itself.
        // Otherwise a lock or border shown for an earlier row would stay on this one.
        if (avatar.rank == 1 && (avatar.type == "rank" || avatar.type =="facebookUserImage")) {
            avatarViewHolder.borderImage.visibility = View.INVISIBLE
            avatarViewHolder.lockImage.visibility = View.INVISIBLE
            avatarViewHolder.checkImage.visibility = View.INVISIBLE
            avatarViewHolder.nameText.visibility = View.INVISIBLE

            ImageUtils.loadImage(avatarViewHolder.avatarImage, avatars[position].imageUrl, false)

            avatarViewHolder.setClickListener(object :
                AvatarViewHolder.GalleryItemClickListener {
                override fun onItemClick(position: Int, view: View?) {
                    // RecyclerView.NO_POSITION is -1, and indexing avatars with it would throw, so
                    // such clicks are dropped.
                    if (position == RecyclerView.NO_POSITION) return
                    // This uses the position reported at click time, not the bind-time position,
                    // so a row that has moved still picks its current item.
                    selectedAvatar = avatars[position]
                    listener?.onAvatarPicked(selectedAvatar)
                }
            })
        } else {
            // A missing lock state counts as locked
            if (avatar.isLocked != false) {
                avatarViewHolder.nameText.visibility = View.VISIBLE
                avatarViewHolder.nameText.setTextColor(context.resources.getColor(R.color.colorFillLockItem))
                avatarViewHolder.borderImage.visibility = View.INVISIBLE
                avatarViewHolder.lockImage.visibility = View.VISIBLE
                avatarViewHolder.checkImage.visibility = View.VISIBLE
                // Clearing the listener stops a recycled holder from keeping the pick listener of
                // an unlocked row bound earlier, so locked avatars cannot be selected.
                avatarViewHolder.setClickListener(null)
                // Locked rows show one fixed drawable instead of the avatar's own image.
                avatarViewHolder.avatarImage.setImageDrawable(context.getDrawable(R.drawable.avatar_locked))
            } else {
                avatarViewHolder.nameText.visibility = View.VISIBLE
                avatarViewHolder.nameText.setTextColor(context.resources.getColor(R.color.colorTextWhite))
                avatarViewHolder.borderImage.visibility = View.VISIBLE
                avatarViewHolder.lockImage.visibility = View.INVISIBLE
                avatarViewHolder.checkImage.visibility = View.INVISIBLE

                ImageUtils.loadImage(
                    avatarViewHolder.avatarImage,
                    avatars[position].imageUrl,
                    false
                )

                avatarViewHolder.setClickListener(object :
                    AvatarViewHolder.GalleryItemClickListener {
                    override fun onItemClick(position: Int, view: View?) {
                        if (position == RecyclerView.NO_POSITION) return
                        selectedAvatar = avatars[position]
                        listener?.onAvatarPicked(selectedAvatar)
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_avatar, null)
        return AvatarViewHolder(view)
    }

}
