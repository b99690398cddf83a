/*
 * Shows the answers of one user-generated question inside a horizontal list, choosing between a
 * two-answer and a three-answer row layout. setItems replaces the held entries and refreshes the
 * list. getItemViewType turns an entry's enum type into an int. onCreateViewHolder turns that int
 * back into the enum to inflate the matching layout and holder class, and onBindViewHolder repeats
 * that conversion to decide which cast and bind calls apply. The encoding and decoding must stay
 * inverse of each other, or the casts in onBindViewHolder fail.
 */
package live.trivia.profile.uiComponents.ugc

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import live.trivia.R
import live.trivia.http.API
import live.trivia.profile.uiComponents.ugc.ProfileUgcRvAdapter.ProfileUgcRvAdapterVhTypes.UGC_ANSWERS_2_LIST
import live.trivia.profile.uiComponents.ugc.ProfileUgcRvAdapter.ProfileUgcRvAdapterVhTypes.UGC_ANSWERS_3_LIST
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileUgcRvAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    KoinComponent {
    private val items = mutableListOf<ProfileUgcVh>()
    private val api by inject<API>()

    /**
     * There is one row once items holds an entry and none while it is empty. Entries after
     * the first are never shown.
     */
    override fun getItemCount() = minOf(items.size, 1)

    /**
     * Encodes the enum as the int view type: UGC_ANSWERS_2_LIST becomes 1 and UGC_ANSWERS_3_LIST
     * becomes 2.
     */
    private fun typeToSpanCount(uiType: ProfileUgcRvAdapterVhTypes) =
        when (uiType) {
            UGC_ANSWERS_2_LIST -> 1
            UGC_ANSWERS_3_LIST -> 2
        }

    /**
     * Decodes the int view type back to the enum; any value other than 1 or 2 falls back to
     * UGC_ANSWERS_2_LIST.
     */
    private fun fromViewType(viewType: Int) = when (viewType) {
        1 -> UGC_ANSWERS_2_LIST
        2 -> UGC_ANSWERS_3_LIST
        else -> UGC_ANSWERS_2_LIST
    }

    override fun getItemViewType(position: Int): Int {
        return typeToSpanCount(items[position].uiType)
    }

    /**
     * Clears before adding, so a call with an empty list leaves zero rows; notifyDataSetChanged
     * then redraws every row.
     */
    fun setItems(data: List<ProfileUgcVh>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is read from the holder rather than the item. It matches the item's type
        // because onCreateViewHolder built this holder for that same view type.
        val uiType = fromViewType(holder.itemViewType)
        when (uiType) {
            UGC_ANSWERS_2_LIST -> {
                val item = items[position]
                val curHolder = (holder as ProfileUgcTwoListViewHolder)
                curHolder.bindFirstAnswer(item.liveTriviaWallItem.queryAnswersMarket)
                curHolder.bindSecondAnswer(item.liveTriviaWallItem.queryAnswersMarket)
                // The two-answer holder colors its icons with setIconColor, while the three-answer
                // branch below uses bindBackground.
                curHolder.setIconColor(item.liveTriviaWallItem.cardsColor)
            }
            UGC_ANSWERS_3_LIST -> {
                val item = items[position]
                val curHolder = (holder as ProfileUgcThreeListViewHolder)
                // Each call gets the whole answer map; in ProfileUgcThreeListViewHolder, these
                // calls pick the entries at indexes 0, 1 and 2 from it.
                curHolder.bindFirstAnswer(item.liveTriviaWallItem.queryAnswersMarket)
                curHolder.bindSecondAnswer(item.liveTriviaWallItem.queryAnswersMarket)
                curHolder.bindThirdAnswer(item.liveTriviaWallItem.queryAnswersMarket)
                curHolder.bindBackground(item.liveTriviaWallItem.cardsColor)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

            // The when over the enum is exhaustive, so every decoded view type, even an unknown
            // int, yields a holder.
            return when (fromViewType(viewType)) {
                UGC_ANSWERS_2_LIST -> {
                    val view = inflater.inflate(R.layout.profile_ugc_two_list, parent, false)
                    ProfileUgcTwoListViewHolder(
                        view
                    )
                }
                UGC_ANSWERS_3_LIST -> {
                    val view = inflater.inflate(R.layout.profile_ugc_three_list, parent, false)
                    ProfileUgcThreeListViewHolder(
                        view
                    )
                }
            }
    }

    enum class ProfileUgcRvAdapterVhTypes {
        UGC_ANSWERS_2_LIST,
        UGC_ANSWERS_3_LIST
    }
}
