/*
 * Shows the user's chat rooms in a list and routes taps to a single room. onCreateView inflates
 * the layout, binds the RecyclerView to a delegate adapter, then observes room states from the
 * view model and row actions from the delegate, and finally asks the view model to load. A loading
 * state shows a shimmer only while the list is empty. A success state either submits the rooms or
 * clears them and shows the empty state, and an error state hides the shimmer and shows a warning
 * toast. View references live in nullable fields that onDestroyView clears while the fragment
 * instance survives.
 */
package live.trivia.chat

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import live.trivia.R
import live.trivia.chat.adapter.ChatRoomAction
import live.trivia.chat.adapter.ChatRoomItem
import live.trivia.chat.entities.ChatRoom
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.liveData.SingleLiveEvent
import live.trivia.utils.observeDebounced
import live.trivia.utils.observeInFragment
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.recyclerView.DividerViewItemDecoration
import live.trivia.utils.ui.recyclerView.WrapContentLinearLayoutManager
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapter
import live.trivia.utils.ui.recyclerView.delgateAdapter.DiffCallback
import live.trivia.utils.ui.recyclerView.delgateAdapter.SearchableList
import live.trivia.utils.ui.setSafeOnClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class ChatRoomsListFragment : Fragment(), SearchableList<ChatRoom> {

    /**
     * Views are nullable so they can be released in onDestroyView; every use goes through a safe
     * call, so late callbacks after the view is gone do nothing.
     */
    private var rootLayout: LinearLayout?                       = null
    private var shimmerLayout: ShimmerFrameLayout?              = null
    private var emptyStateLayout: ConstraintLayout?             = null
    private var navigateButton: Button?                         = null
    private var recyclerView: RecyclerView?                     = null
    /**
     * Built in setupRecyclerView and nulled in onDestroyView, so each new view gets a fresh
     * adapter tied to that view's liveChatRoomItem.
     */
    private var adapter: DelegateAdapter<ChatRoom>?             = null

    private val viewModel: ChatRoomsListViewModel by viewModel()

    /**
     * Reassigned in every setupRecyclerView; the row delegate posts actions into it and
     * observeViewModel observes it, so setup must run first.
     */
    private lateinit var liveChatRoomItem: SingleLiveEvent<ChatRoomAction>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened from a private-chat push: go on to that room, once (back returns to the list)
        if (savedInstanceState == null && arguments?.getBoolean("isOpenFromNotification") == true) {
            arguments?.getString("notificationChatRoomId")?.let {
                findNavController().navigate(ChatRoomsListFragmentDirections.actionToChatRoomFragment(it))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        rootLayout = inflater.inflate(R.layout.fragment_chat_rooms_list, container, false) as LinearLayout
        shimmerLayout = rootLayout?.findViewById(R.id.frameLayout_chatRoomsList_shimmer)
        emptyStateLayout = rootLayout?.findViewById(R.id.constraintLayout_chatRooms_error)
        navigateButton = rootLayout?.findViewById(R.id.button_chatRooms_error)
        navigateButton?.setSafeOnClickListener {
            // Navigation runs only while the fragment is attached, because fragmentManager is null
            // otherwise.
            fragmentManager?.let { navigateToTriviaTab() }
        }
        recyclerView = rootLayout?.findViewById(R.id.recyclerview_chatRooms_list)

        // Order matters: observeViewModel reads the lateinit liveChatRoomItem, which
        // setupRecyclerView assigns, so reversing them throws
        // UninitializedPropertyAccessException.
        setupRecyclerView()
        observeViewModel()

        // Sends one analytics event each time the view is created, given as a list holding one map
        // of provider and event name.
        listOf(mapOf("provider" to "firebase", "eventName" to "chats_screen_loaded")).apply { AnalyticsLogger.logEvents(this) }

        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null

        rootLayout = null
        shimmerLayout = null
        emptyStateLayout = null
        navigateButton = null
        recyclerView = null
    }

    fun setupRecyclerView() {
        liveChatRoomItem = SingleLiveEvent<ChatRoomAction>()
        // After onDestroyView this is always null, so a new adapter is built; the user id is read
        // once here and may be null when none is stored.
        if (adapter == null) {
            adapter = DelegateAdapter.Builder<ChatRoom>()
                .addDelegate(
                    ChatRoomItem(
                        liveChatRoomItem,
                        userId = getCurrentUserId()
                    )
                )
                .setDiffCallback(DiffCallback())
                .build()
        }
        // Set the adapter
        recyclerView?.adapter = adapter

        // Set the divider
        ContextCompat.getDrawable(requireContext(), R.drawable.thin_divider).let {
            // getDrawable can return null, in which case the list has no divider.
            if (it != null) {
                recyclerView?.addItemDecoration(
                    DividerViewItemDecoration(
                        it

                    )
                )
            }
        }
        // With reverse layout, item 0 is drawn at the bottom and the content is anchored to the
        // bottom edge.
        recyclerView?.layoutManager = context?.let { context ->
            WrapContentLinearLayoutManager(context, logTag).apply {
                setReverseLayout(true)
                setStackFromEnd(true)
            }
        }
    }

    fun observeViewModel() {
        observeDebounced(viewModel.getStateLiveData()) { result ->
            when (result) {
                is ChatRoomsListViewModel.StateGetChatRooms.OnLoading -> {
                    // The shimmer shows only on a first load; rooms already listed stay visible
                    // during a reload instead of being covered.
                    if (adapter?.getItemCount() == 0) {
                        shimmerLayout?.let { toggleShimmer(it, show = true) }
                    }
                }
                is ChatRoomsListViewModel.StateGetChatRooms.OnGetChatRoomsSuccess -> {
                    shimmerLayout?.let { toggleShimmer(it, show = false) }
                    // With 3 rooms the empty state hides and the list is diffed in; with 0 rooms
                    // any shown rows are removed and the empty state appears.
                    if (result.chatRooms.isNotEmpty()) {
                        // INVISIBLE keeps the empty state's layout space, unlike GONE.
                        emptyStateLayout?.setVisibility(View.INVISIBLE)
                        adapter?.submitList(result.chatRooms)
                    } else {
                        // Drop the rooms still shown when the new list is empty
                        if (adapter?.getItemCount() != 0) {
                            adapter?.clear()
                        }
                        emptyStateLayout?.setVisibility(View.VISIBLE)
                    }
                }
                is ChatRoomsListViewModel.StateGetChatRooms.OnGetChatRoomsError -> {
                    shimmerLayout?.let { toggleShimmer(it, show = false) }
                    CustomToast.show(
                        requireContext(), "Error Occurred while loading chats", type = ToastType.WARNING)
                    // Logs the localized message when there is one, otherwise the throwable's
                    // string form.
                    result.throwable.localizedMessage?.let { Timber.e(it) }
                        ?: Timber.e("${result.throwable}")
                }
            }
        }

        // Only ChatRoomClicked navigates, using the room's id; other actions are ignored.
        observeInFragment(liveChatRoomItem) { action ->
            when (action) {
                is ChatRoomAction.ChatRoomClicked -> {
                    findNavController().navigate(
                        ChatRoomsListFragmentDirections
                            .actionToChatRoomFragment(action.chatRoom.id))
                }
                else -> {}
            }
        }

        // Runs on every onCreateView, so each new view triggers another load.
        viewModel.loadChatRooms()
    }

    /**
     * The view must be a ShimmerFrameLayout or the cast throws; GONE also removes it from layout.
     */
    fun toggleShimmer(view: View, show: Boolean){
        view.visibility = if(show) View.VISIBLE else View.GONE
        if(show) (view as ShimmerFrameLayout).startShimmer()
        else (view as ShimmerFrameLayout).stopShimmer()
    }

    private fun getCurrentUserId(): String? {
        return PreferenceHelper.getPreferences(
            requireContext(),
            "user_preferences"
        ).getString("CURRENT_USER_ID", null)
    }

    /**
     * Navigates by deep link rather than by action id, so the nav graph must hold a destination
     * matching this URI or navigate throws.
     */
    private fun navigateToTriviaTab(){
        NavDeepLinkRequest.Builder
            .fromUri(Uri.parse("https://live-trivia.com/trivia_tab_fragment")).build().let { findNavController().navigate(it) }
    }

    companion object {
        /**
         * The class's simple name, passed to the layout manager as its tag.
         */
        private val logTag = ChatRoomsListFragment::class.java.simpleName
    }
}
