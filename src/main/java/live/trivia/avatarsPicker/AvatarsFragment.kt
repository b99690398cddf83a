/*
 * Shows the avatars from AvatarsViewModel in a three-column grid and acts on the one picked. When
 * the view is created it asks the view model to load avatars, and it builds the grid each time the
 * observed state hands out an unconsumed value. Picks come back through onAvatarPicked, because
 * the fragment sets itself as the adapter's listener. If a power-up in the view model's power-up
 * state names the picked avatar, that avatar is fetched again on the IO dispatcher and a popup
 * offers to use it. Otherwise the avatar is applied at once, which updates the user avatar, logs
 * an analytics event and shows a toast.
 */
package live.trivia.avatarsPicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.R
import live.trivia.entities.Avatar
import live.trivia.entities.PowerUp
import live.trivia.popups.GamePopup
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class AvatarsFragment : Fragment(), AvatarPickedGalleryItemListener {

    /**
     * This reference is what setupGrid gives to the adapter, so grid taps reach onAvatarPicked.
     */
    private val pickListener: AvatarPickedGalleryItemListener = this
    private var rootLayout: ConstraintLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: AvatarsViewAdapter? = null

    private val viewModel: AvatarsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_avatars, container, false) as ConstraintLayout
        rootLayout = v
        v.findViewById<ImageView>(R.id.buttonAll)?.visibility = View.GONE
        viewModel.loadAvatars()
        // The grid is rebuilt only when consume() yields a value, so a state that was already
        // handled does not build it a second time.
        viewModel.avatarsState.getState().observe(viewLifecycleOwner) { state ->
            state.consume()?.let { setupGrid() }
        }
        return rootLayout
    }

    private fun setupGrid() {
        // This reads the state's current value rather than the consumed one. Null data gives an
        // empty grid.
        val avatars = viewModel.avatarsState.getState().value?.data
        val gridLayoutManager = GridLayoutManager(activity, 3)
        // rootLayout is only set in onCreateView, so this must run after it.
        recyclerView = rootLayout!!.findViewById(R.id.recyclerView)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = gridLayoutManager
        adapter = AvatarsViewAdapter(requireContext(), avatars ?: listOf()).also {
            it.listener = pickListener
        }
        recyclerView!!.adapter = adapter
    }

    private fun showPowerUpPopup(powerUp: PowerUp) {
        // A power-up without an avatar id shows nothing.
        val avatarId = powerUp.avatarId ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            // The fetch runs on IO and the popup is built back on Main. Any failure is logged at
            // debug level, and no popup is shown.
            val avatar = try {
                withContext(Dispatchers.IO) {
                    viewModel.fetchAvatarById(avatarId)
                }
            } catch (e: Throwable) {
                Timber.d(e, "failed to get avatar by id")
                return@launch
            }
            val params = mapOf(
                "avatar" to avatar,
                "powerUp" to powerUp,
                "useAvatarCallback" to { selectAvatar(avatar) }
            )
            GamePopup.Builder(requireContext(), R.style.StyledGamePopupHtml)
                .setLayout(R.layout.custom_use_avatar_html)
                .configure()
                .setParams(params)
                .show()
        }
    }

    private fun selectAvatar(avatar: Avatar?) {
        try {
            val avatarId = avatar?.id
            // Both a null avatar and an avatar without an id end in an error toast, and the user
            // avatar is left unchanged.
            if (avatar == null || avatarId == null) {
                CustomToast.show(requireContext(), "Error Occurred", ToastType.REGULAR)
                return
            }
            viewModel.updateUserAvatar(avatarId)
            val events = listOf(
                mapOf<String, Any>(
                    "provider" to "firebase",
                    "eventName" to "avatar_changed",
                    "params" to mapOf("avatar_id" to avatarId)
                )
            )
            AnalyticsLogger.logFirstTimeEvents(events, requireContext())

            // Only the type "facebookUserImage" gets the star-bonus message. Every other type gets
            // "Avatar Changed".
            val toastMessage = if (avatar.type == "facebookUserImage") "2X Stars on All Categories!" else "Avatar Changed"
            CustomToast.show(requireContext(), toastMessage, ToastType.SUCCESS)
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    override fun onAvatarPicked(avatar: Avatar?) {
        // If the power-up state has no value yet, firstOrNull is never reached and the avatar is
        // applied directly.
        val powerUp = viewModel.powerUpsState.getState().value?.data?.firstOrNull { it.avatarId == avatar?.id }
            ?: return selectAvatar(avatar) // no power-up tied to this avatar
        showPowerUpPopup(powerUp)
    }
}
