/*
 * Builds the lifetime missions tab by observing the view model's missions event, turning the
 * missions into view holders on an IO coroutine, and ordering them into groups. It then adds one
 * bound row per mission plus a summary progress bar to the container inherited from MissionsTab.
 * Each row is attached on the main thread one at a time. The count of holders whose onProgress is
 * false drives both the milestone analytics events and the final summary row.
 */
package live.trivia.missions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.R
import live.trivia.databinding.LifetimeMissionAvatarBinding
import live.trivia.databinding.LifetimeMissionStarsBinding
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import timber.log.Timber

class LifetimeMissions: MissionsTab() {

    /**
     * Starts the bar at 3 of 100. The binding also receives itself, so its layout expressions can
     * reach their own views. It is registered in bindingsByTitle only when the mission id is
     * non-empty, and a repeated id replaces the earlier binding.
     */
    private fun addAvatarRow(mission: MissionViewHolder) {
        val avatarBinding = LifetimeMissionAvatarBinding.inflate(layoutInflater)
        avatarBinding.progressBar.progress = 3
        avatarBinding.progressBar.max = 100
        avatarBinding.missionsViewModel = missionsViewModel
        avatarBinding.missionViewHolder = mission
        avatarBinding.avatarBinding = avatarBinding

        missionsContainer!!.addView(avatarBinding.root)
        val id = (mission.meta as Mission).id
        if (id != null && id.isNotEmpty()) {
            missionsViewModel.bindingsByTitle[id] = avatarBinding
        }
    }

    /**
     * Mirrors the avatar row but with the stars layout. Both kinds of row share the
     * bindingsByTitle map, keyed by mission id.
     */
    private fun addStarsRow(mission: MissionViewHolder) {
        val starsBinding = LifetimeMissionStarsBinding.inflate(layoutInflater)
        starsBinding.progressBar.progress = 3
        starsBinding.progressBar.max = 100
        starsBinding.missionsViewModel = missionsViewModel
        starsBinding.missionViewHolder = mission
        starsBinding.starsBinding = starsBinding

        missionsContainer!!.addView(starsBinding.root)
        val id = (mission.meta as Mission).id
        if (id != null && id.isNotEmpty())
            missionsViewModel.bindingsByTitle[id] = starsBinding
    }

    /**
     * A null, empty or whitespace-only avatar gives a stars row. Any other avatar value, such as a
     * non-blank image reference, gives an avatar row.
     */
    override fun addMission(mission: MissionViewHolder) {
        when {
            mission.avatar.isNullOrBlank() -> addStarsRow(mission)
            else -> addAvatarRow(mission)
        }
    }

    /**
     * The bar shows a truncated percentage. For example, progress 3 with max 8 gives 37.5, which
     * becomes 37, while the text reads "3/8". A max of 0 shows 0. Index 0 places this row above
     * every mission row.
     */
    private fun addProgressRow(progress: Int, max: Int) {
        val progressBar = layoutInflater.inflate(R.layout.mission_progress_bar, null)
        val percentage = if (max == 0) 0 else ((progress.toDouble() / max) * 100).toInt()
        progressBar.findViewById<ProgressBar>(R.id.progress_bar).progress = percentage
        progressBar.findViewById<TextView>(R.id.progress_text).text = "$progress/$max"
        missionsContainer!!.addView(progressBar, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The parent's onCreateView runs first, and scrollView is returned only after that.
        super.onCreateView(inflater, container, savedInstanceState)

        observeLifetimeMissions()

        return scrollView
    }
    fun observeLifetimeMissions() {
        missionsViewModel.missionsLiveData.observe(viewLifecycleOwner) { missionsEvent ->
            try {
                // An event that is already handled only shows the shimmer and rebuilds no rows.
                if (missionsEvent.handled) {
                    shimmerLayout!!.startShimmer()
                    shimmerLayout!!.visibility = View.VISIBLE
                } else {
                    showShimmer()
                    val missions = missionsEvent.getContent()
                    // A null or empty list shows the empty view and leaves the observer without
                    // starting the coroutine.
                    if (missions.isNullOrEmpty()) {
                        addEmptyView()
                        return@observe
                    }

                    // This coroutine is tied to the view lifecycle, so it is cancelled when the
                    // view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        val viewHolders = missionsViewModel.getMissionViewHolders(missions).toList()
                        missionsViewModel.missionHolders["lifetime"] = viewHolders
                        // The final order has four groups. First come uncollected missions with
                        // progress above 0. Next come zero-progress missions whose action is
                        // "hasPremiumPack", then the other zero-progress missions sorted by
                        // lifeTimeTheme, and last the collected ones.
                        var openedMissions: List<MissionViewHolder> = viewHolders.filter { !it.collected && it.progress > 0 }
                        val packMissions: List<MissionViewHolder> = viewHolders.filter { !it.collected && it.progress == 0 && (it.meta as? Mission)?.action?.onWhat == "hasPremiumPack" }
                        val closedMissions: List<MissionViewHolder> = viewHolders.filter { !it.collected && it.progress == 0 && (it.meta as? Mission)?.action?.onWhat != "hasPremiumPack" }.sortedBy { it.lifeTimeTheme }
                        val collectedMissions: List<MissionViewHolder> = viewHolders.filter { it.collected }
                        // Combine all lists
                        openedMissions = openedMissions + packMissions + closedMissions + collectedMissions

                        // Process missions sequentially
                        var collectedCount = 0
                        for (mission in openedMissions) {
                            // Switching to Main for each mission adds rows in order. It lets the
                            // list fill in gradually while the loop continues.
                            withContext(Dispatchers.Main) {
                                addMission(mission)
                                addDivider()
                            }
                            // Counts holders whose onProgress is false and fires analytics when
                            // the count reaches exactly 1, 5 and 10. With 12 such missions, three
                            // events are sent and counts 11 and 12 send nothing.
                            if (!mission.onProgress)
                                when (++collectedCount) {
                                    1 -> AnalyticsLogger.logFirstTimeEvents(
                                        listOf(
                                            mutableMapOf(
                                                "provider" to "firebase",
                                                "eventName" to "lifetime_mission_complete"
                                            )
                                        ),
                                        requireContext(),
                                        isSpecific = true
                                    )

                                    5 -> AnalyticsLogger.logFirstTimeEvents(
                                        listOf(
                                            mutableMapOf(
                                                "provider" to "firebase",
                                                "eventName" to "5_lifetime_mission_complete"
                                            )
                                        ),
                                        requireContext(),
                                        isSpecific = true
                                    )

                                    10 -> AnalyticsLogger.logFirstTimeEvents(
                                        listOf(
                                            mutableMapOf(
                                                "provider" to "firebase",
                                                "eventName" to "10_lifetime_mission_complete"
                                            )
                                        ),
                                        requireContext(),
                                        isSpecific = true
                                    )
                                }
                        }

                        withContext(Dispatchers.Main) {
                            // The numerator is the onProgress count and the denominator is every
                            // mission shown. For example, 4 of 10 gives 40 percent.
                            addProgressRow(collectedCount, openedMissions.size)
                            shimmerLayout!!.stopShimmer()
                            shimmerLayout!!.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Throwable) {
                // Only errors thrown synchronously in the observer reach this handler. Code inside
                // the launched coroutine runs after the try block has exited.
                Timber.e("lifetime missions failed - $e")
            }
        }
    }
}
