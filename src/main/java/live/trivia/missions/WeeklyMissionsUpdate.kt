/*
 * Publishes the missions in the shared reference to the model, wrapped in a LiveDataEvent for
 * observers and as a mutable map keyed by id.
 */
package live.trivia.missions

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import live.trivia.utils.liveData.LiveDataEvent

private class WeeklyMissionsUpdate(
        private val model: MissionsViewModel,
        private val missions: Ref.ObjectRef<List<Mission>>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        //update missions
        model.activeMissionsLiveData.value = (
                LiveDataEvent(missions.element)
        )
        // With duplicate ids, the later mission wins.
        model.weeklyMissions = (
                missions.element.associateBy({ it.id }, { it }).toMutableMap()
        )
    }
}
