/*
 * Shows one chat room. It reads a room id from the fragment arguments, starts loading the room and
 * its messages in the view model, and renders the messages in a reversed list through a delegate
 * adapter. Typed text goes from the edit text through the send button into the view model. The
 * fragment observes four view model streams (input text, messages, send result and room), which
 * drive the progress bar, the send button state, the list contents, the toolbar title and
 * navigation back. Loading starts in onCreate, while views, the keyboard listener and the
 * observers are set up in onCreateView.
 */
package live.trivia.chat

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import live.trivia.R
import live.trivia.chat.ChatRoomViewModel.StateGetChatRoom
import live.trivia.chat.ChatRoomViewModel.StateGetMessages
import live.trivia.chat.ChatRoomViewModel.StateSendMessage
import live.trivia.chat.adapter.MessageItemMe
import live.trivia.chat.adapter.MessageItemMeWithImage
import live.trivia.chat.adapter.MessageItemYou
import live.trivia.chat.adapter.MessageItemYouWithImage
import live.trivia.chat.entities.ChatMessage
import live.trivia.chat.entities.ChatRoom
import live.trivia.databinding.ChatRoomFragmentBinding
import live.trivia.utils.DateTimeUtils
import live.trivia.utils.KeyboardUtils
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.observeInFragment
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.recyclerView.WrapContentLinearLayoutManager
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapter
import live.trivia.utils.ui.recyclerView.delgateAdapter.DiffCallback
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChatRoomFragment : Fragment() {

    companion object {
        private val TAG = ChatRoomFragment::class.java.simpleName
    }

    private var rootLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var sendButton: ImageButton? = null

    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: DelegateAdapter<ChatMessage>

    /**
     * Scrolls to position 0 when the soft keyboard appears. Because the layout manager is
     * reversed, position 0 is the item drawn at the bottom, so that end of the list stays visible
     * above the keyboard.
     */
    private val keyboardListener: KeyboardUtils.SoftKeyboardToggleListener =
        object : KeyboardUtils.SoftKeyboardToggleListener {
            override fun onSoftKeyboardToggled(isVisible: Boolean) {
                if (isVisible) recyclerView?.scrollToPosition(0)
            }
        }

    private val viewModel: ChatRoomViewModel by viewModel()
    private fun requireViewModel(): ChatRoomViewModel = viewModel
    /**
     * Read once, on first access, from the "chatRoomId" argument. It is null when the fragment has
     * no arguments or no such key, and in that case nothing is loaded or sent.
     */
    private val chatRoomId: String? by lazy { arguments?.getString("chatRoomId") }
    private fun requireChatRoomId(): String? = chatRoomId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started here rather than in onCreateView, so loading runs once per fragment instance and
        // not again each time the view is recreated.
        requireChatRoomId()?.let { chatRoomId ->
            requireViewModel().loadChatRoom(chatRoomId)
            requireViewModel().loadMessages(chatRoomId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding: ChatRoomFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_room_fragment, container, false)
        binding.apply {
            // The layout and the fragment share this view model, and the lifecycle owner lets
            // LiveData expressions bound in the layout update.
            lifecycleOwner = this@ChatRoomFragment
            viewModel = requireViewModel()
        }
        rootLayout = binding.root as RelativeLayout
        recyclerView = rootLayout?.findViewById(R.id.chat_room_RecyclerView)
        progressBar = rootLayout?.findViewById(R.id.loadProgress)

        val messageInputET = rootLayout?.findViewById<EditText>(R.id.chat_room_messageET)

        sendButton = rootLayout?.findViewById<ImageButton>(R.id.chat_room_sendB)?.also { sendButton ->
            sendButton.setSafeOnClickListener {
                // The blank check only gates sending, and the text is sent exactly as typed.
                // Whitespace-only input is ignored and stays in the field.
                val message = messageInputET?.text.toString()
                if (message.isNotBlank()) {
                    requireChatRoomId()?.let { requireViewModel().sendMessage(it, message) }
                    // Cleared as soon as the send call is made, before any result arrives. It is
                    // also cleared when no room id is present.
                    messageInputET?.text?.clear()
                }
            }
        }

        // Paired with the removal in onDestroyView, so registrations do not pile up across view
        // recreations.
        registerKeyboardListener(requireActivity())
        setupRecyclerView()
        observeViewModel()

        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()

        unregisterKeyboardListener()
    }

    private fun registerKeyboardListener(activity: Activity) {
        KeyboardUtils.registerListener(activity, keyboardListener)
    }

    private fun unregisterKeyboardListener() {
        KeyboardUtils.unregisterListener(keyboardListener)
    }

    private fun getCurrentUserId(): String? {
        // When the key is absent, the string "ERROR" is returned instead of null.
        return PreferenceHelper.getPreferences(requireContext(), "user_preferences")
            .getString("CURRENT_USER_ID", "ERROR")
    }

    private fun setupRecyclerView() {
        val currentUserId = getCurrentUserId() ?: return

        // The adapter is a fragment field, so it outlives the view. It is built only once, which
        // means all four delegates keep the user id read at first setup and the last submitted
        // list is reused by the new RecyclerView.
        if (!::adapter.isInitialized) {
            val itemMe = MessageItemMe(currentUserId)
            val itemMeWithImage = MessageItemMeWithImage(currentUserId)
            val itemYou = MessageItemYou(userId = currentUserId)
            val itemYouWithImage = MessageItemYouWithImage(userId = currentUserId)

            val diffCallback = DiffCallback<ChatMessage>()

            adapter = DelegateAdapter.Builder<ChatMessage>()
                .addDelegate(itemMe)
                .addDelegate(itemMeWithImage)
                .addDelegate(itemYou)
                .addDelegate(itemYouWithImage)
                .setDiffCallback(diffCallback)
                .build()
        }

        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = context?.let {
            WrapContentLinearLayoutManager(it, TAG).apply {
                // Reverse layout puts position 0 at the bottom and fills upward. With stackFromEnd
                // off, a short list also sits against the bottom edge.
                setReverseLayout(true)
                setStackFromEnd(false)
            }
        }
    }

    /**
     * A true condition means disabled. For example, blank input passes true, so isSelected and
     * isClickable both become false.
     */
    private fun setSendButtonDisabled(condition: Boolean) {
        sendButton?.isSelected = !condition
        sendButton?.isClickable = !condition
    }

    private fun observeViewModel() = with(requireViewModel()) {
        // Null, empty or whitespace-only input disables the send button, which matches the blank
        // check in the click listener.
        this@ChatRoomFragment.observeInFragment(messageInput) { message ->
            setSendButtonDisabled(message.isNullOrBlank())
        }

        this@ChatRoomFragment.observeInFragment(messagesState) { state ->
            when (state) {
                is StateGetMessages.OnGetMessagesSuccess -> {
                    setViewVisible(progressBar, false)
                    // The new list goes through the DiffCallback set in setupRecyclerView. The
                    // scroll to position 0 then brings the bottom of the reversed list into view.
                    adapter.submitList(state.messages)
                    recyclerView?.smoothScrollToPosition(0)
                }
                is StateGetMessages.OnLoading -> setViewVisible(progressBar, true)
                is StateGetMessages.OnGetMessagesError -> {
                    setViewVisible(progressBar, false)
                    timber.log.Timber.e(state.throwable.localizedMessage ?: state.throwable.toString())
                    CustomToast.show(requireContext(), "Error occurred while loading chat", ToastType.WARNING)
                }
            }
        }

        this@ChatRoomFragment.observeInFragment(sendMessageState) { state ->
            when (state) {
                is StateSendMessage.OnMessageSent -> {
                    // A successful send only logs an analytics event here. In this fragment the
                    // list changes only through messagesState.
                    AnalyticsLogger.logEvents(
                        listOf(mapOf("provider" to "firebase", "eventName" to "chat_message_sent"))
                    )
                }
                is StateSendMessage.OnLoading -> setViewVisible(progressBar, true)
                is StateSendMessage.OnSendMessageError -> {
                    setViewVisible(progressBar, false)
                    timber.log.Timber.e(state.throwable.localizedMessage ?: state.throwable.toString())
                    CustomToast.show(requireContext(), "Error occurred sending message", ToastType.WARNING)
                }
            }
        }

        this@ChatRoomFragment.observeInFragment(chatRoomState) { state ->
            when (state) {
                is StateGetChatRoom.OnGetChatRoomSuccess -> {
                    setViewVisible(progressBar, false)
                    updateTitle(state.chatRoom)
                    val now = DateTime(DateTimeZone.UTC)
                    val joined = DateTime(state.chatRoom.updatedAtInternalRoomParticipants)
                    DateTimeUtils.minutesBetween(now, joined)
                }
                is StateGetChatRoom.OnLoading -> setViewVisible(progressBar, true)
                is StateGetChatRoom.OnGetChatRoomError -> {
                    setViewVisible(progressBar, false)
                    CustomToast.show(requireContext(), "Error occurred - could not get chat room", ToastType.WARNING)
                    timber.log.Timber.e(state.throwable.localizedMessage ?: state.throwable.toString())
                    // A room that fails to load shows a warning toast and then closes the screen
                    // by going back. A deleted room goes back without a toast.
                    getActivity()?.onBackPressed()
                }
                is StateGetChatRoom.OnChatRoomDeleted -> getActivity()?.onBackPressed()
            }
        }
    }

    private fun setViewVisible(view: View?, isVisible: Boolean) {
        view?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun updateTitle(chatRoom: ChatRoom) {
        // A null or blank room name falls back to the name of the participant matched by the
        // current user id. If neither exists, the title is set to null, which a TextView shows as
        // empty text.
        val roomTitle = chatRoom.name.takeIf { !it.isNullOrBlank() }
            ?: chatRoom.findParticipant(getCurrentUserId())?.name
        rootLayout?.findViewById<TextView>(R.id.toolbar_titleTV)?.text = roomTitle
    }

}
