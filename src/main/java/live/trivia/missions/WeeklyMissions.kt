/*
 * Shows the weekly missions tab by observing the active-missions LiveData in the shared view
 * model. On an unhandled event it shows a shimmer, builds mission view holders on an IO coroutine,
 * then adds each row and its divider on the main thread, followed by a summary row. A mission
 * whose action is completeAllWeeklyMissions is taken out of the list, built on its own, appended
 * last and given index 1. The built holders are also stored under the "weekly" key of the view
 * model's missionHolders map. An already handled event only starts the shimmer and makes it
 * visible.
 */
package live.trivia.missions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.R
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import timber.log.Timber

class WeeklyMissions : MissionsTab() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it is removed when the fragment's view is
        // destroyed.
        observeWeeklyMissions()
        return scrollView
    }

    fun observeWeeklyMissions() {
        missionsViewModel.activeMissionsLiveData.observe(viewLifecycleOwner) { missionsEvent ->
            try {
                if (!missionsEvent.handled) {
                    showShimmer()
                    // A null event content goes to the empty view, the same as an empty list.
                    val missions = missionsEvent.getContent() as List<Mission>?
                    val safeList = missions?.toMutableList()
                    if (safeList.isNullOrEmpty()) {
                        addEmptyView()
                    } else {
                        val missionSummaryViewHolder = MissionSummaryViewHolder(
                            title = getString(R.string.weekly_mission_summary),
                            stars = 0,
                            refreshAt = getTimeUntilEnd(),
                            showCollect = false
                        )
                        // Building the holders runs off the main thread; every view change below
                        // switches back to Dispatchers.Main.
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                            //Check if the list has an item with onWhat = completeAllWeeklyMissions
                            val findMission =
                                safeList.firstOrNull {
                                    it.action?.onWhat == "completeAllWeeklyMissions"
                                }
                            findMission?.let {
                                // Only the first matching mission is removed, so it is not built
                                // twice when it is appended separately below.
                                safeList.remove(findMission)
                            }
                            //Generate viewHolders
                            var viewHolders = missionsViewModel.getMissionViewHolders(
                                safeList,
                                missionsViewModel.startOfWeekly,
                                missionsViewModel.endOfWeekly,
                            )
                            // The map briefly holds the list without the special mission and is
                            // overwritten once it is appended.
                            missionsViewModel.missionHolders["weekly"] = viewHolders
                            findMission?.let {
                                val processMissions = missionsViewModel.getMissionViewHolders(
                                    listOf(findMission),
                                    missionsViewModel.startOfWeekly,
                                    missionsViewModel.endOfWeekly,
                                )
                                viewHolders += processMissions
                                missionsViewModel.missionHolders["weekly"] = viewHolders
                            }
                            //Set index according to if the meta is completeAllWeeklyMissions
                            val indexedViewHolders =
                                viewHolders.filterNotNull().map { missionViewHolder ->
                                    if (missionViewHolder.progress >= 100) {
                                        // This is called for every holder whose progress is 100 or
                                        // more, each time the list is rebuilt.
                                        AnalyticsLogger.logFirstTimeEvents(listOf(mapOf(
                                            "provider" to "firebase",
                                            "eventName" to "weekly_mission_complete"
                                        )), requireContext(), true)
                                    }
                                    val meta = missionViewHolder.meta as Mission
                                    // The prize of every weekly mission is set to 10 stars on the
                                    // Mission object itself, not on a copy.
                                    meta.prize?.stars = 10
                                    if (meta.action?.onWhat == "completeAllWeeklyMissions") {
                                        // With the other holders at index 0, the sort turns the
                                        // order 0, 0, 1 into 1, 0, 0. sortedByDescending is
                                        // stable, so holders with equal indexes keep their built
                                        // order.
                                        missionViewHolder.index = 1
                                    }
                                    missionViewHolder
                                }
                            //Sort descending by index so the highest priority missions come first
                            val sortedViewHolders = indexedViewHolders.sortedByDescending {
                                it.index
                            }
                            //Draw as cascading effect
                            sortedViewHolders.forEach { viewHolder ->
                                withContext(Dispatchers.Main) {
                                    addMission(viewHolder)
                                    addDivider()
                                }
                            }
                            withContext(Dispatchers.Main) {
                                // The summary row is added after all the mission rows, and the
                                // shimmer is hidden only at this point.
                                addMissionSummary(missionSummaryViewHolder)
                                shimmerLayout!!.stopShimmer()
                                shimmerLayout!!.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    shimmerLayout!!.startShimmer()
                    shimmerLayout!!.visibility = View.VISIBLE
                }
            } catch (e: Throwable) {
                // Errors thrown while the observer handles the event are logged and not rethrown.
                Timber.e("weekly missions failed - $e")
            }
        }
    }

}
