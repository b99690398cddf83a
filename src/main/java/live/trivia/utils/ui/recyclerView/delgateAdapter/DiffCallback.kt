/*
 * Feeds DiffUtil the two lists stored by updateLists. Items that compare to zero count as the same
 * item, and equals decides whether their contents changed. Call updateLists before the diff runs,
 * or both sizes stay zero.
 */
package live.trivia.utils.ui.recyclerView.delgateAdapter

import androidx.recyclerview.widget.DiffUtil

import timber.log.Timber

open class DiffCallback<T : Comparable<T>> : DiffUtil.Callback() {

    private var oldList: List<T> = emptyList()
    private var newList: List<T> = emptyList()

    fun updateLists(oldList: List<T>, newList: List<T>) {
        this.oldList = oldList
        this.newList = newList
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return try {
            oldList[oldItemPosition] == newList[newItemPosition]
        } catch (throwable: Throwable) {
            Timber.e(
                throwable,
                "DiffCallback - areContentsTheSame diff callback at live.trivia.navigation.social.adapter"
            )
            false
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        try {
            // An item comparing to 0 but not equal is the same item with changed contents, so
            // DiffUtil reports a change instead of a remove plus insert.
            oldList[oldItemPosition] compareTo newList[newItemPosition] == 0
        } catch (throwable: Throwable) {
            Timber.e(
                throwable,
                "DiffCallback - areItemsTheSame diff callback at live.trivia.navigation.social.adapter"
            )
            false
        }

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size
}
