/*
 * Holds the views of one avatar grid cell and passes taps on it on. The constructor looks up the
 * avatar, name, lock, check and border views, makes the avatar image oval and registers the holder
 * as the cell's click listener. Each tap is handed to the GalleryItemClickListener set last, with
 * nothing done while it is null.
 */
package live.trivia.avatarsPicker

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import live.trivia.R

class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    val avatarImage: RoundedImageView = itemView.findViewById(R.id.imageAvatar)
    val nameText: TextView = itemView.findViewById(R.id.textName)
    val lockImage: ImageView = itemView.findViewById(R.id.imageLock)
    val checkImage: ImageView = itemView.findViewById(R.id.imageCheck)
    val borderImage: ImageView = itemView.findViewById(R.id.imageBorderAvatar)
    @JvmField
    var clickListener: GalleryItemClickListener? = null

    init {
        avatarImage.setOval(true)
        itemView.setOnClickListener(this)
    }

    fun setClickListener(listener: GalleryItemClickListener?) {
        clickListener = listener
    }

    override fun onClick(v: View) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed or
        // before layout, and that value is passed on as is.
        clickListener?.onItemClick(adapterPosition, v)
    }

    interface GalleryItemClickListener {
        fun onItemClick(position: Int, view: View?)
    }
}
