/*
 * Loads view holders for missions concurrently and returns them ordered by progress, highest
 * first.
 */
package live.trivia.missions

import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private class MissionViewHolderListLoader(
        private val missions: List<Mission>,
        private val model: MissionsViewModel,
        private val start: Date,
        private val end: Date
) {

    suspend operator fun invoke(scope: CoroutineScope): List<MissionViewHolder> {
        // Each mission runs in its own IO task; loaders returning null, on failure or a missing
        // avatar, are dropped after all tasks finish.
        return missions.map { mission ->
            scope.async(Dispatchers.IO) {
                MissionViewHolderLoader(model = model,
                        mission = mission,
                        start = start,
                        end = end
                )()
            }
        }.awaitAll().filterNotNull().sortedWith(MissionViewHolderProgressComparator())
    }
}
