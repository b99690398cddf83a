/*
 * Shows the rank-up popup for a user's next rank, with the avatar for that rank and its matching
 * power-up. The avatar is loaded on the IO dispatcher and the user id is read from preferences.
 * The popup is then given a callback that saves the chosen avatar to the user record in a
 * background coroutine.
 */
package live.trivia

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.popups.GamePopup
import timber.log.Timber

internal suspend fun rankUpPop5thRank(activity: MainActivity, userNextRank: Int?) {
    val avatar = try {
        withContext(Dispatchers.IO) {
            // A null rank makes !! throw, which the catch turns into a silent return with no popup
            // shown.
            activity.avatarRepo.getAvatarByRank(userNextRank!!)
        }
    } catch (error: Throwable) {
        Timber.d(error, "failed to get avatar by rank: " + userNextRank)
        return
    }

    val userId =
        activity.userPreferences?.getString("CURRENT_USER_ID", null)

    // Stays null if the avatar or its id is null, and the popup then receives a null multiplier
    // and a null subcategory name.
    val powerUp = avatar?.id?.let {
        activity.powerUpsRepo.getPowerUpByAvatarId(it)
    }

    val useAvatarCallback = {
        val userToUpdate = JsonObject()
        userToUpdate.addProperty("userId", userId)
        userToUpdate.addProperty("avatarId", avatar?.id)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                activity.userRepo.updateUser(userToUpdate, "rankUpPopup", "update user avatar")
            } catch (error: Throwable) {
                Timber.d(error, "failed to update user - rankUpPopup popup")
            }
        }
    }

    GamePopup.Builder(activity, R.style.RankUpPopupActivity)
        .setLayout(R.layout.rank_up_5th_rank)
        .configure()
        .setData(
            mapOf(
                "useAvatarCallback" to useAvatarCallback,
                "userNextRank" to userNextRank,
                "userId" to userId,
                "avatar" to avatar,
                "powerUpMultiplier" to powerUp?.multiplier,
                "powerUpSubcategoryName" to powerUp?.subcategoryName,
            )
        )
        .show()
}
