package live.trivia.missions

import live.trivia.utils.liveData.LiveDataEvent

/**
 * Emits the list, then indexes it by id; a duplicate id keeps the last mission.
 */
internal fun MissionsViewModel.publishDailyMissions(newDailyMissions: List<Mission>) {
    dailyMissions.r(LiveDataEvent(newDailyMissions))
    updateDailyMissionsMap(newDailyMissions.associateBy { it.id }.v())
}
