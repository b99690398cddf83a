package live.trivia.utils.ui.recyclerView

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * A vertical LinearLayoutManager that survives the "Inconsistency detected" error RecyclerView
 * throws when its adapter changes between a notify and the next layout: that layout pass is logged
 * under tag and skipped, and the next one draws the current items.
 */
class WrapContentLinearLayoutManager(
    context: Context,
    private val tag: String = "WrapContentLinearLayoutManager"
) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.tag(tag).e(e, "onLayoutChildren")
        }
    }
}
