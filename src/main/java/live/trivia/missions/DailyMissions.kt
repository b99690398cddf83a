/*
 * Daily tab of the missions screen, driven by the shared missionsEvent LiveData. For an unhandled
 * event, it builds mission view holders on a background dispatcher and moves the
 * "completeAllDailyMissions" mission behind the others. It then sets each prize to 5 stars and
 * logs analytics for completed missions. Views are added on the main thread, followed by the
 * summary, and then the shimmer is hidden. Handled events only show the shimmer again.
 */
package live.trivia.missions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.R
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import timber.log.Timber

class DailyMissions : MissionsTab() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it stops delivering when this view is
        // destroyed.
        observeDailyMissions()

        return scrollView
    }

    fun observeDailyMissions() {
        missionsViewModel.missionsEvent.observe(viewLifecycleOwner, Observer {
            try {
                if (!it.handled) {
                    showShimmer()

                    val missions = it.getContent()?.toMutableList()
                    // A null or empty list shows the empty view, and no summary is added for it.
                    if (missions.isNullOrEmpty()) addEmptyView()
                    else {
                        val missionSummaryViewHolder = MissionSummaryViewHolder(
                            getString(R.string.daily_mission),
                            0,
                            getTimeUntilReset(),
                            false
                        )

                        // Building view holders runs off the main thread; every view change below
                        // switches back with withContext(Dispatchers.Main).
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                            with(missionsViewModel)
                            {
                                // "complete all daily missions" is loaded separately and appended after the other missions
                                val completeAllDailyMissionMission = missions.find {mission -> mission.action?.onWhat == "completeAllDailyMissions" }
                                // find returns only the first match, so any duplicates of this
                                // mission stay in the main list.
                                completeAllDailyMissionMission?.let { mission -> missions.remove(mission) }
                                var missionsVhs = getMissionViewHolders(missions, startOfDaily, endOfDaily)
                                // The map entry is written here and overwritten at the append
                                // below, so it holds the full list whenever that mission exists.
                                missionHolders["daily"] = missionsVhs

                                if (completeAllDailyMissionMission != null) {
                                    val allDailyMissionsViewHolder = getMissionViewHolders(listOf(completeAllDailyMissionMission), startOfDaily, endOfDaily)
                                    missionsVhs = missionsVhs.plus(allDailyMissionsViewHolder)
                                    missionHolders["daily"] = missionsVhs
                                }

                                val prioritizedMissions = mutableListOf<MissionViewHolder>()

                                missionsVhs.forEach { mission ->
                                    if (mission.progress >= 100) {
                                        val eventsList = listOf(mapOf(
                                            "provider" to "firebase",
                                            "eventName" to "daily_mission_complete"))
                                        AnalyticsLogger.logFirstTimeEvents(eventsList, requireContext(), true)
                                    }

                                    (mission.meta as Mission).prize?.stars = 5

                                    // Giving this mission index 1 makes the descending sort put it
                                    // before missions with a lower index. The sort is stable, so
                                    // equal indices keep list order.
                                    if ((mission.meta as Mission).action?.onWhat == "completeAllDailyMissions") {
                                        mission.index = 1
                                    }
                                    prioritizedMissions.add(mission)
                                }

                                // Each mission and its divider are added through a separate switch
                                // to the main thread.
                                prioritizedMissions.sortedByDescending { it.index }.forEach { mission ->
                                    withContext(Dispatchers.Main) {
                                        addMission(mission)
                                        addDivider()
                                    }
                                }

                                // The summary is added last, after all missions, and only then is
                                // the shimmer stopped.
                                withContext(Dispatchers.Main) {
                                    addMissionSummary(missionSummaryViewHolder)
                                    shimmerLayout!!.stopShimmer()
                                    shimmerLayout!!.visibility = View.GONE
                                }
                            }
                        }
                    }
                } else {
                    // An already handled event leaves the shimmer running and visible.
                    shimmerLayout!!.startShimmer()
                    shimmerLayout!!.visibility = View.VISIBLE
                }
            } catch (throwable: Throwable) {
                // Only errors thrown while the observer runs reach this catch; the launched
                // coroutine runs later, outside this try.
                Timber.e("daily missions failed - $throwable")
            }
        })
    }
}
