/*
 * Turns one mission into a view holder from its progress and collected state in the date range,
 * after copying the avatar's image and name onto its prize. Errors outside the avatar step yield
 * null.
 */
package live.trivia.missions

import java.util.Date
import timber.log.Timber

internal class MissionViewHolderLoader(
        private val model: MissionsViewModel,
        private val mission: Mission,
        private val start: Date,
        private val end: Date
) {

    suspend operator fun invoke(): MissionViewHolder? {
        return try {
            val missionProgress = model.missionController(mission)
            val completed = model.checkIfMissionCollected(mission, start, end)

            // If the avatar id is set but the repository finds no avatar, these returns exit
            // invoke with null, dropping the mission.
            if (!mission.prize?.avatar.isNullOrBlank()) {
                try {
                    mission.prize?.let { prize ->
                        prize.avatar?.let {
                            model.avatarRepo.getAvatar(it)?.let { avatar ->
                                // the prize is read again after the avatar was loaded
                                val currentPrize = mission.prize
                                currentPrize?.avatarImage = avatar.imageUrl
                                currentPrize?.avatarName = avatar.name
                            } ?: return null
                        } ?: return null
                    } ?: return null
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            }

            model.buildMissionHolder(missionProgress, completed, mission)
        } catch (e: Throwable) {
            null
        }
    }
}
