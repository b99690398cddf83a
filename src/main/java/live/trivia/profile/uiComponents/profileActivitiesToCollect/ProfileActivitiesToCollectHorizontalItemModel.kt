/*
 * Shows a horizontal row of profile activity cards the current user can collect. It loads the
 * cards from the API and sends a collect request when a card is tapped. On bind it copies the
 * holder's views into its own fields, sets up a horizontal layout, calls fetchData and starts
 * observing actionEvent. fetchData switches between the shimmer and the content and feeds the
 * sorted list into a DelegateAdapter that is built once. Card taps arrive through actionEvent: the
 * observer logs analytics and calls onCollectClick, which posts to the server, drops the card
 * locally, refreshes and runs an optional callback. The view fields are lateinit and only set in
 * bind, so every helper that touches a view needs bind to have run first.
 */
package live.trivia.profile.uiComponents.profileActivitiesToCollect

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.MainActivity
import live.trivia.NavigateToPvpGameAction
import live.trivia.R
import live.trivia.http.API
import live.trivia.utils.TriviaAnimation
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.dpToPx
import live.trivia.utils.getActivity
import live.trivia.utils.isNotNullOrEmpty
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.liveData.SingleLiveEvent
import live.trivia.utils.playLottieAnimation
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.parseComponentList
import live.trivia.utils.ui.recyclerView.WrapContentLinearLayoutManager
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapter
import live.trivia.utils.ui.recyclerView.delgateAdapter.DiffCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

@EpoxyModelClass
abstract class ProfileActivitiesToCollectHorizontalItemModel :
    EpoxyModelWithHolder<ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect>(), KoinComponent {

    internal lateinit var recyclerView: RecyclerView
    internal lateinit var title: TextView
    internal lateinit var shimmerFrameLayout: ShimmerFrameLayout
    /**
     * Null means the list has not been loaded yet. An empty list means it loaded with nothing to
     * show, and fetchData then hides the whole component.
     */
    internal var activities: MutableList<ActivityToCollect>? = null
    val api: API by inject()
    internal lateinit var context: Context
    /**
     * Read only through getOrCreateAdapter, because reading it directly before it is initialized
     * throws.
     */
    lateinit var apapter: DelegateAdapter<ActivityToCollect>

    @EpoxyAttribute
    @JvmField
    var userId: String? = null
    private fun hideContent() {
        title.isVisible = false
        recyclerView.isVisible = false
    }
    private fun hideShimmer() {
        shimmerFrameLayout.stopShimmer()
        shimmerFrameLayout.isVisible = false
    }
    private fun showContent() {
        title.isVisible = true
        recyclerView.isVisible = true
    }
    private fun showShimmer() {
        shimmerFrameLayout.startShimmer()
        shimmerFrameLayout.isVisible = true
    }
    /**
     * Works on the main thread. With reload false and a cached list it skips the network entirely:
     * a cached empty list just hides everything. With reload true it always fetches again.
     */
    internal fun fetchData(reload: Boolean = false) {
        CoroutineScope(Dispatchers.Main).launch {
            if (activities != null && !reload) {
                if (activities.isNullOrEmpty()) {
                    hideContent()
                    hideShimmer()
                    return@launch
                }
                title.text = "My Actions".uppercase()
                // Passing false keeps RecyclerView from removing and recycling the views it
                // already shows.
                recyclerView.swapAdapter(getOrCreateAdapter(), false)
                showContent()
                hideShimmer()
                // Cards are ordered by ascending activityId, so ids 7, 3, 5 display as 3, 5, 7.
                getOrCreateAdapter().setItems(activities!!.sortedBy { it.activityId })
                return@launch
            }
            try {
                // The shimmer stands in for the title and list until the request finishes.
                showShimmer()
                hideContent()

                // The request and the parsing run off the main thread, and the code continues on
                // Main once they finish.
                withContext(Dispatchers.IO) {
                    val activitiesJsonArray = api.getItem(
                        "profile/activities-to-collect",
                        senderName = "ProfileActivitiesToCollectHorizontalItemModel",
                        details = "fetchData",
                    )
                    // If getItem returns null, activities stays null, so the next fetchData
                    // without reload will request again instead of using a cache.
                    activities = activitiesJsonArray
                        ?.parseComponentList<ActivityToCollect>(ActivityToCollect::class.java, "ActivityToCollect")
                        ?.toMutableList()
                }

                if (activities.isNullOrEmpty()) {
                    hideContent()
                    hideShimmer()
                    return@launch
                }
                title.text = "My Actions".uppercase()
                recyclerView.swapAdapter(getOrCreateAdapter(), false)
                showContent()
                hideShimmer()
                getOrCreateAdapter().setItems(activities!!.sortedBy { it.activityId })
            } catch (err: Throwable) {
                Timber.d(
                    err,
                    "error getProfileActivitiesToCollect() at ProfileActivitiesToCollectHorizontalItemModel",
                )
                hideContent()
                hideShimmer()
            }
        }
    }

    /**
     * The item delegate receives actionEvent, which is how card taps reach innerActionsObserver.
     */
    private fun getOrCreateAdapter(): DelegateAdapter<ActivityToCollect> {
        if (!::apapter.isInitialized) {
            val diffCallback = DiffCallback<ActivityToCollect>()
            val activityToCollectItem = ActivityToCollectItem(actionEvent)
            apapter =
                DelegateAdapter.Builder<ActivityToCollect>()
                    .addDelegate(activityToCollectItem)
                    .setDiffCallback(diffCallback)
                    .build()
        }
        return apapter
    }

    /**
     * Returns null when no user id is stored under that key.
     */
    private fun loadCurrentUserId(): String? =
        PreferenceHelper
            .getPreferences(context, "user_preferences")
            .getString("CURRENT_USER_ID", null)

    override fun getDefaultLayout(): Int = R.layout.profile_activities_to_collect_uicomponent

    override fun shouldSaveViewState(): Boolean = false

    /**
     * The shimmer appears at once on the calling thread, so the card row is hidden while the
     * request is in flight.
     */
    fun onCollectClick(activityToCollect: ActivityToCollect, callback: (() -> Unit)? = null) {
        hideContent()
        showShimmer()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val data = JsonObject().apply {
                    addProperty("activityId", activityToCollect.activityId)
                    addProperty("userId", loadCurrentUserId())
                }
                api.update(
                    "activities/collect",
                    senderName = "ProfileActivitiesToCollectHorizontalItemModel",
                    details = "profile activity card click, activityId: ${activityToCollect.activityId}",
                    body = data,
                )
                // The adapter and the cached list change on Main together. Trimming activities
                // lets the following fetchData show the remaining cards from the cache.
                withContext(Dispatchers.Main) {
                    getOrCreateAdapter().removeItem(activityToCollect)
                    // Matching is by activityId, so every cached entry with that id is removed.
                    activities?.removeIf { it.activityId == activityToCollect.activityId }
                }
                // Without reload this reuses the trimmed cache: after the last card is collected
                // the list is empty and the component hides. fetchData launches its own coroutine,
                // so the callback may run before the refresh is drawn. The callback runs on the IO
                // thread.
                fetchData()
                callback?.invoke()
            } catch (err: Throwable) {
                withContext(Dispatchers.Main) {
                    showContent()
                    hideShimmer()
                    Timber.e(err)
                    CustomToast.show(context, "Connection Error", ToastType.WARNING)
                }
            }
        }
    }

    /**
     * Shared with the ActivityToCollectItem delegate, which posts card actions into it.
     */
    private var actionEvent: SingleLiveEvent<LiveDataEvent<ActivityToCollectAction>> =
        SingleLiveEvent()

    private val innerActionsObserver: Observer<LiveDataEvent<ActivityToCollectAction>> =
        Observer {
            // If this yields null, no branch matches and only the first-time event below is
            // logged.
            val action = it.getContentIfNotHandled()
            var eventProps: Map<String, Any>? = null
            when (action) {
                is ActivityToCollectAction.TriviaCollect -> {
                    eventProps = mapOf(
                        "provider" to "firebase",
                        "eventName" to "profile_trivia_collect_stars_card_click",
                    )
                    // Switches to Main to play the star animation over the hosting activity once
                    // the collect request has succeeded.
                    val callback: () -> Unit = {
                        CoroutineScope(Dispatchers.Main).launch {
                            context.getActivity()?.let {
                                it.playLottieAnimation(TriviaAnimation.StarAndConfettiExplosion)
                            }
                        }
                    }
                    onCollectClick(action.activityToCollect, callback)
                }
                is ActivityToCollectAction.TriviaLost -> {
                    eventProps = mapOf(
                        "provider" to "firebase",
                        "eventName" to "profile_trivia_lost_card_click",
                    )
                    // A lost trivia card is still sent to the collect endpoint, but with no
                    // follow-up callback.
                    onCollectClick(action.activityToCollect)
                }
                is ActivityToCollectAction.StartTriviaPvp -> {
                    eventProps = mapOf(
                        "provider" to "firebase",
                        "eventName" to "profile_trivia_start_pvp_card_click",
                    )
                    // After the collect, opens the PvP game for the invitation's template. This
                    // only happens when extras has a templateId and the context's activity is a
                    // MainActivity.
                    val callback: () -> Unit = {
                        CoroutineScope(Dispatchers.Main).launch {
                            // The invitation's template, as the server wrote it in the extras
                            val templateId = action.activityToCollect.extras["templateId"] ?: return@launch
                            (context.getActivity() as? MainActivity)?.let {
                                NavigateToPvpGameAction(it, "triviaPVPInvitation", templateId)()
                            }
                        }
                    }
                    onCollectClick(action.activityToCollect, callback)
                }
                else -> {}
            }
            // Only the three matched actions set eventProps, so unmatched events skip this log.
            if (eventProps.isNotNullOrEmpty()) {
                AnalyticsLogger.logEvents(listOf(eventProps!!))
            }
            // Runs for every observed event, including ones that matched no branch.
            AnalyticsLogger.logFirstTimeEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "profile_card_clicked",
                    ),
                ),
                context,
            )
        }

    @ExperimentalCoroutinesApi
    @InternalCoroutinesApi
    override fun bind(holder: ActivitiesToCollect) {
        super.bind(holder)
        // The holder's views are copied here because fetchData and the show/hide helpers use the
        // model's own fields.
        context = holder.context
        recyclerView = holder.recyclerView
        title = holder.title
        shimmerFrameLayout = holder.shimmerFrameLayout

        // 148dp is converted to pixels for the device density.
        recyclerView.minimumHeight = holder.context.dpToPx(148f).toInt()

        recyclerView.run {
            layoutManager = WrapContentLinearLayoutManager(holder.context).apply {
                setReverseLayout(false)
                setOrientation(LinearLayoutManager.HORIZONTAL)
            }
        }

        // Without reload, a rebind reuses the cached list if one was loaded.
        fetchData()
        // Registered on every bind with observeForever, so no lifecycle owner ever stops it.
        actionEvent.observeForever(innerActionsObserver)
    }

    /**
     * Looks up the component's views by id once, when Epoxy creates the view.
     */
    class ActivitiesToCollect : EpoxyHolder() {

        lateinit var context: Context
        lateinit var recyclerView: RecyclerView
        lateinit var title: TextView
        lateinit var shimmerFrameLayout: ShimmerFrameLayout

        override fun bindView(itemView: View) {
            context = itemView.context
            recyclerView = itemView.findViewById(R.id.profile_activities_to_collect_uicomponent_recyclerview)
            title = itemView.findViewById(R.id.profile_activities_to_collect_uicomponent_title)
            shimmerFrameLayout = itemView.findViewById(R.id.profile_activities_to_collect_uicomponent_shimmer_frame_layout)
        }
    }
}
