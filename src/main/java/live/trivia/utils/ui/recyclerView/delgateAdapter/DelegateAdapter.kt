package live.trivia.utils.ui.recyclerView.delgateAdapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list through delegates: each position goes to the first delegate, in the order they were
 * added, whose isForViewType takes it, and that delegate's index is the view type.
 */
class DelegateAdapter<T : Comparable<T>> private constructor(
    private val delegates: List<DelegateAdapterItem<BaseViewHolder<T>, T>>,
    private val diffCallback: DiffCallback<T>
) : RecyclerView.Adapter<BaseViewHolder<T>>() {

    private var items: List<T> = emptyList()

    override fun getItemViewType(position: Int): Int =
        delegates.indexOfFirst { it.isForViewType(items, position) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        delegates[viewType].onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        delegates[holder.itemViewType].bindViewHolder(holder, items, position)
    }

    override fun onViewRecycled(holder: BaseViewHolder<T>) {
        delegates[holder.itemViewType].onViewRecycled(holder)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Shows newItems, a copy of them, and notifies only the rows the diff callback finds changed.
     */
    fun submitList(newItems: List<T>) {
        val oldItems = items
        items = newItems.toList()
        diffCallback.updateLists(oldItems, items)
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
    }

    fun setItems(newItems: List<T>) = submitList(newItems)

    fun removeItem(item: T) = submitList(items - item)

    fun clear() = submitList(emptyList())

    class Builder<T : Comparable<T>> {
        private val delegates = mutableListOf<DelegateAdapterItem<BaseViewHolder<T>, T>>()
        private var diffCallback = DiffCallback<T>()

        @Suppress("UNCHECKED_CAST")
        fun addDelegate(item: DelegateAdapterItem<out BaseViewHolder<T>, T>): Builder<T> = apply {
            // Each delegate is only handed holders it created itself, so the cast holds.
            delegates.add(item as DelegateAdapterItem<BaseViewHolder<T>, T>)
        }

        fun addViewHolder(item: DelegateAdapterItem<out BaseViewHolder<T>, T>): Builder<T> = addDelegate(item)

        fun setDiffCallback(diffCallback: DiffCallback<T>): Builder<T> = apply {
            this.diffCallback = diffCallback
        }

        fun build(): DelegateAdapter<T> = DelegateAdapter(delegates.toList(), diffCallback)
    }
}
