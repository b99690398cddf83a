package live.trivia.utils.ui.recyclerView.delgateAdapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The holder every delegate creates; T is the item type of the list it shows.
 */
open class BaseViewHolder<T>(containerView: View) : RecyclerView.ViewHolder(containerView)
