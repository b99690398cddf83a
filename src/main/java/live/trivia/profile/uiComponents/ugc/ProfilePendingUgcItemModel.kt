/*
 * Renders one pending user-generated question as a tappable Epoxy row. The holder resolves the
 * row's views once. bind then writes the question text and a relative update time, wires a tap on
 * the container to clickAction, and passes the question into a nested horizontal RecyclerView.
 * That list is backed by a ProfileUgcRvAdapter that the model builds on its first bind and reuses
 * afterward. ugcQuery must be set before bind, while clickAction is read only when the container
 * is tapped.
 */
package live.trivia.profile.uiComponents.ugc

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import live.trivia.R
import live.trivia.ugc.UgcQueryObject
import live.trivia.utils.DateTimeUtils
import live.trivia.utils.dpToPx
import org.koin.core.component.KoinComponent
import java.util.Date

@EpoxyModelClass
abstract class ProfilePendingUgcItemModel :
    EpoxyModelWithHolder<ProfilePendingUgcItemModel.PendingUgcHolder>(), KoinComponent {

    @EpoxyAttribute
    lateinit var ugcQuery: UgcQueryObject

    @EpoxyAttribute
    lateinit var clickAction: () -> Unit

    /**
     * Stays uninitialized until requireAdapter first runs; after that the same instance serves
     * every bind of this model.
     */
    lateinit var adapter: ProfileUgcRvAdapter

    lateinit var recyclerView: RecyclerView
    lateinit var context: Context
    lateinit var query: TextView

    // Creates the adapter on first use
    private fun requireAdapter(): ProfileUgcRvAdapter {
        if (!::adapter.isInitialized) {
            adapter = ProfileUgcRvAdapter()
        }
        return adapter
    }

    override fun getDefaultLayout(): Int = R.layout.profile_pending_ugc_item

    override fun bind(holder: PendingUgcHolder) {
        super.bind(holder)
        this.context = holder.context
        this.recyclerView = holder.recyclerView
        this.query = holder.query

        val queryBinded = ugcQuery.query
        // A null update time is replaced with the current time before formatting, so the label
        // reads as just now.
        val updatedAt = ugcQuery.updatedAt ?: Date()

        // Example: component "ugc_two_list" gives UGC_ANSWERS_2_LIST, while any other string, or
        // null, gives UGC_ANSWERS_3_LIST.
        val viewHolderUI = if (ugcQuery.component == "ugc_two_list") {
            ProfileUgcRvAdapter.ProfileUgcRvAdapterVhTypes.UGC_ANSWERS_2_LIST
        } else {
            ProfileUgcRvAdapter.ProfileUgcRvAdapterVhTypes.UGC_ANSWERS_3_LIST
        }

        this.query.text = queryBinded
        holder.updatedAt.text = DateTimeUtils.formatTimeAgo(updatedAt)
        // The lambda reads the clickAction property at tap time, so whichever action is assigned
        // when the tap happens is the one that runs.
        holder.container.setOnClickListener { clickAction() }

        // With false, views already attached are not removed; the adapter passed is the one this
        // model keeps for all its binds.
        this.recyclerView.swapAdapter(requireAdapter(), false)
        this.recyclerView.minimumHeight = holder.context.dpToPx(190F).toInt()
        // A new horizontal, non-reversed layout manager replaces the old one on every bind.
        this.recyclerView.layoutManager = LinearLayoutManager(
            holder.context,
            RecyclerView.HORIZONTAL,
            false
        )
        // Replaces whatever the adapter held with this one question.
        requireAdapter().setItems(
            listOf(
                ProfileUgcVh(
                    uiType = viewHolderUI,
                    liveTriviaWallItem = ugcQuery
                )
            )
        )
    }

    class PendingUgcHolder : EpoxyHolder() {
        lateinit var context: Context
        lateinit var recyclerView: RecyclerView
        lateinit var query: TextView
        lateinit var updatedAt: TextView
        lateinit var container: ConstraintLayout

        /**
         * Looks up the child views by id once per inflated view.
         */
        override fun bindView(itemView: View) {
            this.context = itemView.context
            this.recyclerView = itemView.findViewById(R.id.wallItemSlideListParent)
            this.query = itemView.findViewById(R.id.wallItemSlideDesc)
            this.updatedAt = itemView.findViewById(R.id.ugcCreatedAt)
            this.container = itemView.findViewById(R.id.ugc_container)
        }
    }
}
