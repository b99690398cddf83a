/*
 * Shows the player's progress screen: a rank-trail list, three summary sections (lifetime
 * missions, daily/weekly missions and avatars), and marker icons for missions that are finished
 * but not yet collected. onCreateView inflates the layout, reads the stored rank, wires the views
 * and adapter through initUI, then registers LiveData observers. onStart triggers the loads that
 * feed those observers, so results arrive on every start. Shared state flows between them:
 * userRank drives both the trail rows and the avatar count, and selectedTab is written by the
 * mission observers and read when the daily/weekly section opens. A separate path handles avatar
 * taps, turning a matching power-up into a popup whose button can switch the user's avatar.
 */
package live.trivia.progress

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import live.trivia.BaseFragment
import live.trivia.R
import live.trivia.avatarsPicker.AvatarsViewModel
import live.trivia.entities.Avatar
import live.trivia.entities.PowerUp
import live.trivia.missions.MissionViewHolder
import live.trivia.missions.MissionsViewModel
import live.trivia.popups.GamePopup
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.isNotNull
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.sharedPreferences.SharedPreferencesGlobalKeysHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ProgressFragment : BaseFragment(), ProgressClickListener {

    /**
     * Created once and kept across view recreation; initUI only builds it when null, and it is
     * released in onDestroy.
     */
    private var adapter: ProgressAdapter? = null
    private var recyclerView: RecyclerView? = null

    private var rootView: View? = null

    private var lifetimeLayout: ConstraintLayout? = null
    private var dailyWeeklyLayout: ConstraintLayout? = null
    private var avatarsLayout: ConstraintLayout? = null

    private var lifetimeText: TextView? = null
    private var dailyText: TextView? = null
    private var avatarsText: TextView? = null

    private var lifetimeIcon: AppCompatImageView? = null
    private var dailyIcon: AppCompatImageView? = null
    private var weeklyIcon: AppCompatImageView? = null

    private var lifetimeProgress: ProgressBar? = null
    private var dailyProgress: ProgressBar? = null
    private var avatarsProgress: ProgressBar? = null

    private var cachePreferences: SharedPreferences? = null
    private var userPreferences: SharedPreferences? = null

    private var navDirections: NavDirections? = null

    private val progressViewModel by viewModel<ProgressViewModel>()
    private val missionsViewModel by viewModel<MissionsViewModel>()
    private val avatarsViewModel by viewModel<AvatarsViewModel>()

    /**
     * Last trail built by buildLevels, rebuilt whenever avatar data arrives.
     */
    private var levels: List<ProgressLevel>? = null
    /**
     * Read from user preferences in onCreateView, defaulting to 0; used for the trail, the scroll
     * target and the avatar count.
     */
    private var userRank: Int? = null

    /**
     * Tab handed to the missions screen by openDailyWeekly; the daily and weekly mission observers
     * overwrite it when they find a finished, uncollected mission.
     */
    private var selectedTab: String = "daily"

    /**
     * Builds the rank trail top-down in list order. It starts with a rank-1 row, then for ranks 5,
     * 10 … 150 (30 steps) adds the avatar row for that rank plus a row for rank+1, giving 61 rows.
     * The trailing rank-151 row is then swapped for a (-1, -1) end marker, so the list stays at
     * 61. A rank with no entry in the map gets an empty title and a null avatar. Odd steps (5, 15,
     * 25…) use second-argument values 2 then 3, and even steps use 4 then 1.
     */
    private fun buildLevels(userRank: Int, levelsRanksAvatars: Map<Int, Avatar>): List<ProgressLevel> {
        val levels = mutableListOf<ProgressLevel>()
        levels.add(ProgressLevel(1, 0, levelCompleted = userRank))
        var count = 1
        // every fifth rank gets an avatar row, alternating between two row layouts
        for (rank in 5..150 step 5) {
            val levelAvatarId = levelsRanksAvatars[rank]?.name.orEmpty()
            val levelAvatar = levelsRanksAvatars[rank]
            if (count % 2 == 1) {
                levels.add(ProgressLevel(rank, 2, levelCompleted = userRank, title = levelAvatarId, avatar = levelAvatar))
                levels.add(ProgressLevel(rank + 1, 3, levelCompleted = userRank))
            } else {
                levels.add(ProgressLevel(rank, 4, levelCompleted = userRank, title = levelAvatarId, avatar = levelAvatar))
                levels.add(ProgressLevel(rank + 1, 1, levelCompleted = userRank))
            }
            count++
        }
        // The loop's last step is rank 150 (even step 30), so this drops ProgressLevel(151, 1).
        levels.removeAt(levels.size - 1)
        levels.add(ProgressLevel(-1, -1, levelCompleted = userRank))
        return levels
    }

    @ExperimentalCoroutinesApi
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.progress_fragment, container, false)

        cachePreferences = PreferenceHelper.getPreferences(requireContext(), "cache_preferences")
        userPreferences = PreferenceHelper.getPreferences(requireContext(), "user_preferences")

        // Must be set before processUserAchievementAvatars and the avatar observer, which both
        // read it.
        userRank = userPreferences?.getInt("CURRENT_USER_RANK", 0) ?: 0

        // Has to run before processUserAchievementAvatars, which writes into the views initUI
        // looks up.
        initUI()
        processUserAchievementAvatars()

        progressViewModel.avatarsState.getState().observe(viewLifecycleOwner, Observer { state ->
            val levelsRanksAvatars = state.consume()
            if (!state.isLoading && state.error == null && levelsRanksAvatars != null) {
                // Keys the avatars by rank; if two avatars share a rank, the later one wins.
                val avatarsByRank = levelsRanksAvatars.associateBy { it.rank!! }
                levels = buildLevels(userRank!!, avatarsByRank)
                adapter!!.setLevels(levels!!)
                userRank?.let { rank ->
                    // scroll close to the row of the user's current rank
                    val scrollToPosition = (rank - (10 - (rank / 5 - 2) * 5)) / 5
                    recyclerView?.scrollToPosition(scrollToPosition)
                }
            }
        })

        //daily/weekly progress
        progressViewModel.dailyWeeklyProgressState.getState().observe(viewLifecycleOwner, Observer { state ->
            val count = state.consume()
            // A load error leaves the spinner showing, just like loading, rather than showing an
            // error state.
            when {
                state.isLoading -> {
                    showDailyLoading()
                }
                state.error != null -> {
                    showDailyLoading()
                }
                count != null -> {
                    if (count.isNotNull()) {
                        setDailyCount(count)
                        dailyProgress?.visibility = View.GONE
                        dailyText?.visibility = View.VISIBLE
                    } else {
                        showDailyLoading()
                    }
                }
            }
        })

        //lifetime progress
        progressViewModel.lifetimeProgressState.getState().observe(viewLifecycleOwner, Observer { state ->
            val count = state.consume()
            when {
                state.isLoading -> {
                    showLifetimeLoading()
                }
                state.error != null -> {
                    showLifetimeLoading()
                }
                count != null -> {
                    if (count.isNotNull()) {
                        setLifetimeCount(count)
                        lifetimeProgress?.visibility = View.GONE
                        lifetimeText?.visibility = View.VISIBLE
                    } else {
                        showLifetimeLoading()
                    }
                }
            }
        })

        // daily missions
        missionsViewModel.missionsEvent.observe(viewLifecycleOwner, { event ->
            try {
                // Skips an event that was already handled.
                if (event.handled) return@observe
                val missions = event.getContent()?.toMutableList()
                if (missions.isNullOrEmpty()) {
                    dailyIcon?.visibility = View.GONE
                    return@observe
                }
                // The try around this block only covers the work before launch, because the
                // coroutine body runs later outside it. The mission view holders are computed on
                // the IO dispatcher, and the views are updated back on Main.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    // The summary "complete all daily missions" entry is taken out and its holders
                    // are appended after the rest, so it comes last.
                    val dailyMission = missions.firstOrNull {
                        it.action?.onWhat == "completeAllDailyMissions"
                    }

                    if (dailyMission != null) {
                        missions.remove(dailyMission)
                    }

                    val missionViewHolders = missionsViewModel.getMissionViewHolders(missions, missionsViewModel.startOfDaily, missionsViewModel.endOfDaily) + if (dailyMission != null) {
                        missionsViewModel.getMissionViewHolders(mutableListOf(dailyMission), missionsViewModel.startOfDaily, missionsViewModel.endOfDaily)
                    } else emptyList()

                    // A completed (progress 100) mission that is not yet collected is what makes
                    // the marker icon appear.
                    val shouldDisplay = missionViewHolders.any { it is MissionViewHolder && it.progress == 100 && !it.collected}

                    withContext(Dispatchers.Main) {
                        if (shouldDisplay){
                            dailyIcon?.visibility = View.VISIBLE
                            // Points the daily/weekly section at the tab holding the ready
                            // mission. Whichever of the daily and weekly results arrives last with
                            // a ready mission decides the tab.
                            selectedTab = "daily"
                        } else {
                            dailyIcon?.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        })

        // weekly missions
        missionsViewModel.activeMissionsLiveData.observe(viewLifecycleOwner, { event ->
            try {
                if (event.handled) return@observe
                val missions = event.getContent()?.toMutableList()
                if (missions.isNullOrEmpty()) {
                    weeklyIcon?.visibility = View.GONE
                    return@observe
                }
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    val weeklyMission = missions.firstOrNull {
                        it.action?.onWhat == "completeAllWeeklyMissions"
                    }

                    if (weeklyMission != null) {
                        missions.remove(weeklyMission)
                    }

                    val missionViewHolders = missionsViewModel.getMissionViewHolders(missions, missionsViewModel.startOfWeekly, missionsViewModel.endOfWeekly) + if (weeklyMission != null) {
                        missionsViewModel.getMissionViewHolders(mutableListOf(weeklyMission), missionsViewModel.startOfWeekly, missionsViewModel.endOfWeekly)
                    } else emptyList()

                    // Same readiness test as daily, but applied to holders bounded by the weekly
                    // start and end.
                    val shouldDisplay = missionViewHolders.any { it is MissionViewHolder && it.progress == 100 && !it.collected}

                    withContext(Dispatchers.Main) {
                        if (shouldDisplay){
                            weeklyIcon?.visibility = View.VISIBLE
                            selectedTab = "weekly"
                        } else {
                            weeklyIcon?.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        })

        // lifetime missions
        missionsViewModel.missionsLiveData.observe(viewLifecycleOwner, { event ->
            try {
                if (event.handled) return@observe
                val missions = event.getContent()
                if (missions.isNullOrEmpty()) {
                    lifetimeIcon?.visibility = View.GONE
                    return@observe
                }
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    // Lifetime missions are built with null start and end bounds, unlike the daily
                    // and weekly ones.
                    val shouldDisplay = missionsViewModel.getMissionViewHolders(missions, null, null).any { it is MissionViewHolder && it.progress == 100 && !it.collected}

                    withContext(Dispatchers.Main) {
                        if (shouldDisplay){
                            lifetimeIcon?.visibility = View.VISIBLE
                        } else {
                            lifetimeIcon?.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        })

        // Sent every time the view is created, not only the first time the screen opens.
        AnalyticsLogger.logEvents(listOf(mutableMapOf("provider" to "firebase", "eventName" to "progress_screen_loaded")))

        showIntroPopup()
        return rootView
    }

    override fun onDestroy() {
        // Lets go of the adapter only when the fragment itself is destroyed, so it survives view
        // recreation.
        adapter = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaches the adapter so the destroyed view hierarchy is not kept reachable through the
        // longer-lived adapter.
        recyclerView?.adapter = null
        super.onDestroyView()
    }

    /**
     * Called from both onCreateView and onStart, so it must tolerate running again. It repeats the
     * view lookups and attaches a new layout manager each time, but reuses the existing adapter.
     */
    private fun initUI() {
        recyclerView = rootView?.findViewById(R.id.progress_recycler_view)
        val frameProgressSections = rootView?.findViewById<ConstraintLayout>(R.id.frame_progress_sections)
        lifetimeLayout = frameProgressSections?.findViewById(R.id.lifetime_layout)
        dailyWeeklyLayout = frameProgressSections?.findViewById(R.id.daily_weekly_layout)
        avatarsLayout = frameProgressSections?.findViewById(R.id.avatars_layout)

        // Each section reuses the same child ids, so the lookups are scoped to the section's own
        // layout to pick the right view.
        lifetimeText = lifetimeLayout?.findViewById(R.id.count_text)
        dailyText = dailyWeeklyLayout?.findViewById(R.id.count_text)
        avatarsText = avatarsLayout?.findViewById(R.id.count_text)

        lifetimeIcon = lifetimeLayout?.findViewById(R.id.icon)
        dailyIcon = dailyWeeklyLayout?.findViewById(R.id.icon)
        weeklyIcon = dailyWeeklyLayout?.findViewById(R.id.weekly_icon)

        lifetimeProgress = lifetimeLayout?.findViewById(R.id.progress)
        dailyProgress = dailyWeeklyLayout?.findViewById(R.id.progress)
        avatarsProgress = avatarsLayout?.findViewById(R.id.progress)

        // Each section tap gives haptic feedback and logs an analytics event before navigating.
        lifetimeLayout?.setSafeOnClickListener() {
            it.context.vibrate()
            AnalyticsLogger.logEvents(listOf(mutableMapOf("provider" to "firebase", "eventName" to "progress_life_time_icon_clicked")))
            openLifetime()
        }
        dailyWeeklyLayout?.setSafeOnClickListener() {
            it.context.vibrate()
            AnalyticsLogger.logEvents(listOf(mutableMapOf("provider" to "firebase", "eventName" to "progress_daily_weekly_icon_clicked")))
            openDailyWeekly()
        }
        avatarsLayout?.setSafeOnClickListener() {
            it.context.vibrate()
            AnalyticsLogger.logEvents(listOf(mutableMapOf("provider" to "firebase", "eventName" to "progress_avatars_icon_clicked")))
            this.findNavController().navigate(R.id.navigate_to_avatar_picker_from_progress)
        }

        recyclerView?.setHasFixedSize(true)
        if (adapter == null) {
            // Stable ids let the RecyclerView keep its rows matched across setLevels calls.
            adapter = ProgressAdapter(this).apply { setHasStableIds(true) }
        }
        val layoutManager = LinearLayoutManager(context)
        // The cache of 75 exceeds the 61 rows buildLevels produces, so every row can stay cached
        // off-screen.
        recyclerView?.setItemViewCacheSize(75)
        ViewCompat.setNestedScrollingEnabled(rootView!!, false)
        // Reverse layout puts the first level (rank 1) at the bottom, so the trail reads upward.
        layoutManager.setReverseLayout(true)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
    }

    /**
     * Does nothing when the power-up has no avatar id. Otherwise it fetches the avatar off the
     * main thread and shows the popup on Main. A failed fetch is logged, and no popup is shown.
     */
    private fun powerUpPopup(powerUp: PowerUp) {
        val avatarId: String = powerUp.avatarId ?: return
        lifecycleScope.launch(Dispatchers.Main) {

            val avatar: Avatar = try {
                withContext(Dispatchers.IO) { avatarsViewModel.fetchAvatarById(avatarId) }
            } catch (e: Throwable) {
                Timber.d(e, "failed to get avatar by id")
                return@launch
            }

            // The popup reads these keys. The callback lets its button switch to the shown avatar
            // through selectAvatar.
            val data = mapOf<String, Any>(
                "avatar" to avatar,
                "powerUp" to powerUp,
                "useAvatarCallback" to { selectAvatar(avatar) }
            )

            GamePopup.Builder(requireContext(), R.style.CoinsRedeemedPopupTheme)
                .setLayout(R.layout.power_up_track_popup)
                .cancelableOnTouchOutside()
                .setData(data)
                .show()
        }
    }

    /**
     * Shows how many avatars the user owns: stored achievement avatars plus one per five ranks,
     * out of 80. For example, rank 23 with 3 stored ids gives 3 + 23 / 5 = 7, shown as "7/80". A
     * read failure counts as an empty list, and missing preferences count as zero stored avatars.
     */
    private fun processUserAchievementAvatars() {
        val storedUserAvatars: MutableList<String>? = try {
            userPreferences?.let {
                PreferenceHelper.getObject<MutableList<String>>(it, "ACHIEVEMENTS_AVATARS", SharedPreferencesGlobalKeysHelper.getStringListType()!!) as MutableList<String>?
            }
        } catch (ex: Exception) {
            Timber.d(ex, "RankTrailFragment at onStart get All Avatars, got empty list")
            ArrayList()
        }

        avatarsProgress?.visibility = View.GONE
        avatarsText?.visibility = View.VISIBLE
        // Blank ids are left out of the count.
        storedUserAvatars?.removeIf { it.isBlank() }
        val filteredStoredUserAvatars = storedUserAvatars?.toList()
        avatarsText?.text = buildSpannedString {
            // one avatar for every fifth rank plus the stored achievement avatars
            val rankAvatarsCount = userRank?.div(5) ?: 0
            append(((filteredStoredUserAvatars?.size ?: 0) + rankAvatarsCount).toString())
            color(ContextCompat.getColor(requireContext(), R.color.red)) {
                append("/80")
            }
        }
    }

    /**
     * Takes a null avatar or id as an error and shows a toast without updating anything. Any
     * exception during the update, logging or toasts is caught and logged.
     */
    private fun selectAvatar(avatar: Avatar?) {
        try {
            if (avatar?.id == null) {
                CustomToast.show(requireContext(), "Error Occurred", ToastType.REGULAR)
                return
            }
            avatarsViewModel.updateUserAvatar(avatar.id)

            // Logged through logFirstTimeEvents and not logEvents like the others.
            AnalyticsLogger.logFirstTimeEvents(
                listOf(
                    mutableMapOf(
                        "provider" to "firebase",
                        "eventName" to "avatar_changed",
                        "params" to mapOf("avatar_id" to avatar.id)
                    )
                ),
                requireContext()
            )

            // Avatars of type "facebookUserImage" get the star-bonus message; every other type
            // gets a plain confirmation.
            val msg = if (avatar.type == "facebookUserImage") {
                "2X Stars on All Categories!"
            } else {
                "Avatar Changed"
            }

            CustomToast.show(requireContext(), msg, ToastType.SUCCESS)
        } catch (ex: Throwable) {
            Timber.e(ex)
        }

    }
    /**
     * Renders, for example, 3 as "3/8", with the "/8" suffix in purple_heart.
     */
    private fun setDailyCount(count: Int) {
        dailyText?.text = buildSpannedString {
            append(count.toString())
            color(ContextCompat.getColor(requireContext(), R.color.purple_heart)) {
                append("/8")
            }
        }
    }

    /**
     * Renders, for example, 12 as "12/50", with the "/50" suffix in dark_jungle_green.
     */
    private fun setLifetimeCount(count: Int) {
        lifetimeText?.text = buildSpannedString {
            append(count.toString())
            color(ContextCompat.getColor(requireContext(), R.color.dark_jungle_green)) {
                append("/50")
            }
        }
    }

    /**
     * Swaps the count text for the spinner, and is used for both loading and error states.
     */
    private fun showDailyLoading() {
        dailyProgress?.visibility = View.VISIBLE
        dailyText?.visibility = View.GONE
    }

    private fun showLifetimeLoading() {
        lifetimeProgress?.visibility = View.VISIBLE
        lifetimeText?.visibility = View.GONE
    }

    /**
     * Shows the intro popup once. The flag is written with commit = true, so it is saved
     * synchronously before this method returns.
     */
    private fun showIntroPopup() {
        if (cachePreferences?.getBoolean("HAS_SEEN_PROGRESS_SCREEN_POPUP", false) != true) {
            GamePopup.Builder(requireContext())
                .setLayout(R.layout.intro_progress_page_popup)
                .withCloseButton()
                .cancelableOnTouchOutside()
                .show()
            cachePreferences?.edit(commit = true) {
                putBoolean("HAS_SEEN_PROGRESS_SCREEN_POPUP", true)
            }
        }
    }

    /**
     * Uses the same navigation action as openLifetime; only the "tab" argument differs.
     */
    fun openDailyWeekly() {
        val bundle = Bundle().apply {
            putString("tab", selectedTab)
        }
        findNavController().navigate(R.id.navigate_to_missions_screen_from_progress_daily, bundle)
    }

    fun openLifetime() {
        val bundle = Bundle().apply {
            putString("tab", "lifetime")
        }
        findNavController().navigate(R.id.navigate_to_missions_screen_from_progress_daily, bundle)
    }

    /**
     * Reads the power-ups already held in state without loading them. If none are loaded, or no
     * power-up matches the avatar id, nothing happens.
     */
    override fun onAvatarSelected(avatar: Avatar?) {
        val powerUps = avatarsViewModel.powerUpsState.getState().value?.data ?: return
        val powerUp = powerUps.firstOrNull { it.avatarId == avatar?.id }

        if (powerUp != null) {
            powerUpPopup(powerUp)
        }
    }

    override fun getNavDirections(): NavDirections? = navDirections

    @ExperimentalCoroutinesApi
    override fun onStart() {
        super.onStart()
        progressViewModel.loadAvatars()
        progressViewModel.loadDailyWeeklyMissionsProgressCount()
        progressViewModel.loadLifetimeMissionsProgressCount()
        progressViewModel.loadPowerUps()
        missionsViewModel.loadMissions()
        avatarsViewModel.loadAvatars()
        initUI()
    }
}
