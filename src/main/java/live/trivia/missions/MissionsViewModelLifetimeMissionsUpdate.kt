/*
 * Emits lifetime missions as an event and indexes them by id, with later duplicates overwriting
 * earlier ones.
 */
package live.trivia.missions

import live.trivia.utils.liveData.LiveDataEvent

internal fun MissionsViewModel.publishLifetimeMissions(newLifetimeMissions: List<Mission>) {
    missionsLiveData.value = LiveDataEvent(newLifetimeMissions)
    lifetimeMissions = newLifetimeMissions.associateBy { it.id }.toMutableMap()
}
