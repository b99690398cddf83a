/*
 * Base for delegate adapter items that use KViewHolder. Each new holder runs the onCreated hook
 * once on its view, and binding reaches subclasses only through bindItem.
 */
package live.trivia.utils.ui.recyclerView.delgateAdapter

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

abstract class DelegateAdapterItemDefault<T : Comparable<T>> : DelegateAdapterItem<DelegateAdapterItemDefault.KViewHolder<T>, T> {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Passes onCreated as a reference, so the hook runs on the holder's view while KViewHolder is
     * being constructed, before any binding happens.
     */
    override fun createViewHolder(parent: View): KViewHolder<T> =
        KViewHolder(parent, ::onCreated)

    override fun bindViewHolder(holder: KViewHolder<T>, items: List<T>, position: Int) {
        super.bindViewHolder(holder, items, position)
    }

    open fun onCreated(view: View) {}

    abstract fun bindItem(item: T, viewHolder: KViewHolder<T>)

    /**
     * Final, so every subclass binds through bindItem with the item and its holder.
     */
    final override fun onBindItemView(view: View, item: T, viewHolder: KViewHolder<T>) {
        bindItem(item, viewHolder)
    }

    class KViewHolder<T : Comparable<T>>(
        val containerView: View,
        onCreated: View.() -> Unit
    ) : BaseViewHolder<T>(containerView) {
        private val context: Context = containerView.context
        private val resources: Resources = containerView.resources

        /**
         * Runs the creation callback once per holder instance, right after construction.
         */
        init {
            onCreated(containerView)
        }
    }
}
