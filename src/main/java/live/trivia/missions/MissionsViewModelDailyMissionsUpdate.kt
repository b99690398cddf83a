/*
 * Emits daily missions as an event and indexes them by id, with later duplicates overwriting
 * earlier ones.
 */
package live.trivia.missions

import live.trivia.utils.liveData.LiveDataEvent

internal fun MissionsViewModel.publishDailyMissions(newDailyMissions: List<Mission>) {
    missionsEvent.value = LiveDataEvent(newDailyMissions)
    dailyMissions = newDailyMissions.associateBy { it.id }.toMutableMap()
}
