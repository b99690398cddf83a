package live.trivia.missions

import live.trivia.utils.liveData.LiveDataEvent

/**
 * Emits the list, then indexes it by id; a duplicate id keeps the last mission.
 */
internal fun MissionsViewModel.publishLifetimeMissions(newLifetimeMissions: List<Mission>) {
    lifetimeMissions.r(LiveDataEvent(newLifetimeMissions))
    updateLifetimeMissionsMap(newLifetimeMissions.associateBy { it.id }.v())
}
