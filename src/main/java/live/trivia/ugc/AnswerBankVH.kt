/*
 * Delegate adapter entry that renders an AnswerItem as a text row showing its answer. It claims a
 * position only when the item there is an AnswerItem. Tapping the row vibrates and passes the item
 * to UgcCreateViewModel.addAnswerItem.
 */
package live.trivia.ugc

import android.widget.TextView

import live.trivia.R
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapterItemDefault
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate

class AnswerBankVH(private val viewModel: UgcCreateViewModel) : DelegateAdapterItemDefault<AnswerItem>() {

    override fun getLayoutId() = R.layout.item_answer_bank

    override fun isForViewType(items: List<*>, position: Int): Boolean {
        return items[position] is AnswerItem
    }

    override fun bindItem(item: AnswerItem, viewHolder: KViewHolder<AnswerItem>) {

        viewHolder.itemView.findViewById<TextView>(R.id.tv_text).text = item.answer
        viewHolder.itemView.setSafeOnClickListener {
            it.context.vibrate()

            viewModel.addAnswerItem(item)
        }
    }

    override fun onViewRecycled(holder: KViewHolder<AnswerItem>) {
    }
}
