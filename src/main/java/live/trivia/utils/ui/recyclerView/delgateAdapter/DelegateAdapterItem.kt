package live.trivia.utils.ui.recyclerView.delgateAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One kind of row in a DelegateAdapter: it says which items it takes, inflates their layout and
 * binds them.
 */
interface DelegateAdapterItem<VH : BaseViewHolder<T>, T> {

    /**
     * Inflates getLayoutId() into parent without attaching it, and wraps the view in a holder.
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        createViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false))

    fun createViewHolder(parent: View): VH

    fun bindViewHolder(holder: VH, items: List<T>, position: Int) {
        onBindItemView(holder.itemView, items[position], holder)
    }

    fun onBindItemView(view: View, item: T, viewHolder: VH)

    fun onViewRecycled(holder: VH)

    fun getLayoutId(): Int

    fun isForViewType(items: List<*>, position: Int): Boolean
}
