/*
 * Loads avatars and power-ups on IO coroutines and publishes each as a loading, data or error
 * State through its own ViewModelStateFactory. Power-ups start loading at construction, while
 * avatars load only when loadAvatars is called. processAvatars sets lock flags from stored
 * preferences, using the user's rank for rank avatars and a stored id list for achievement
 * avatars. It then orders the list as unlocked rank, unlocked achievements, locked rank, locked
 * achievements, with a Facebook-image avatar first for non-anonymous users. updateUserAvatar sends
 * the chosen id to the user repository and only logs failures.
 */
package live.trivia.avatarsPicker

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.base.ViewModelStateFactory
import live.trivia.base.ViewModelStateFactory.State
import live.trivia.entities.Avatar
import live.trivia.entities.PowerUp
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.PowerUpsRepo
import live.trivia.repositories.UserRepo
import live.trivia.utils.booleanToInt
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.sharedPreferences.SharedPreferencesGlobalKeysHelper
import timber.log.Timber

class AvatarsViewModel(
    application: Application,
    val avatarRepository: AvatarRepo,
    private val userRepository: UserRepo,
    private val powerUpsRepository: PowerUpsRepo
) : ViewModel() {

    private val preferences = PreferenceHelper.getPreferences(
        application,
        "user_preferences"
    )

    val avatarsState: ViewModelStateFactory<List<Avatar>> = ViewModelStateFactory()
    val powerUpsState: ViewModelStateFactory<List<PowerUp>> = ViewModelStateFactory()

    init {
        loadPowerUps()
    }

    /**
     * Mutates the avatar in place and returns the same object so it can be used inside map.
     */
    private fun updateLockState(avatar: Avatar, unlockedIds: MutableList<String>): Avatar {
        avatar.isLocked = !unlockedIds.contains(avatar.id)
        return avatar
    }

    private fun updateRankLock(avatar: Avatar, userRank: Int): Avatar {
        // Worked example: with user rank 3, an avatar of rank 5 is locked and one of rank 3 is
        // not. A null rank throws here.
        avatar.isLocked = avatar.rank!! > userRank
        return avatar
    }

    fun loadAvatars() {
        // Loading is posted before the coroutine starts. powerUps posts its loading state inside
        // its coroutine instead.
        avatarsState.postState(State(isLoading = true))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val avatars = avatarRepository.getActiveAvatars()
                // A null result counts as an empty list, so the data can hold only the Facebook
                // avatar. Exceptions from processAvatars also end up in the catch below.
                avatarsState.postState(State(data = processAvatars(avatars ?: ArrayList())))
            } catch (e: Throwable) {
                avatarsState.postState(State(error = e))
            }
        }
    }

    suspend fun fetchAvatarById(id: String): Avatar {
        // The !! turns a null repository result into a NullPointerException for the caller.
        return avatarRepository.getAvatar(id)!!
    }

    fun loadPowerUps() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                powerUpsState.postState(State(isLoading = true))
                val powerUps = powerUpsRepository.getPowerUps()
                powerUpsState.postState(State(data = powerUps ?: emptyList()))
            } catch (e: Throwable) {
                powerUpsState.postState(State(error = e))
            }
        }
    }

    fun processAvatars(avatars: List<Avatar>): List<Avatar> {
        var currentUserRank = preferences.getInt(
            "CURRENT_USER_RANK",
            1
        )

        // Caps the rank used for locking, so a stored 200 becomes 150. An unset rank defaults to
        // 1.
        currentUserRank = if (currentUserRank >= 150) 150 else currentUserRank

        // A missing flag counts as anonymous, so no Facebook avatar is added.
        val currentUserIsAnonymous = preferences.getBoolean(
            "IS_ANONYMOUS",
            true
        )

        var avatarForFacebookUser: Avatar? = null

        if (!currentUserIsAnonymous) {
            // "ERROR" is the fallback when a key is unset, and a null id becomes "".
            avatarForFacebookUser = Avatar(
                preferences.getString(
                    "CURRENT_USER_ID",
                    "ERROR"
                ) ?: "",
                preferences.getString(
                    "CURRENT_USER_FACEBOOK_IMAGE",
                    "ERROR"
                ),
                true,
                rank = 1,
                isLocked = false
            ).also {
                it.type = "facebookUserImage"
            }
        }

        // Any failure here gives an empty list and so locks every achievement avatar. That
        // includes an absent key, which hits the !!, or data that fails to load or cast.
        val unlockedAchievementsIds: MutableList<String> = try {
            (PreferenceHelper.getObject(
                preferences,
                "ACHIEVEMENTS_AVATARS",
                SharedPreferencesGlobalKeysHelper.getStringListType()!!
            ) as MutableList<String>?)!!
        } catch (exception: Exception) {
            mutableListOf()
        }

        // Sorting by ascending rank puts every unlocked rank avatar (rank ≤ user rank) before
        // every locked one, which the prefix split below relies on.
        val rankAvatars = avatars.filter { it.type == "rank" }
            .map { avatar -> updateRankLock(avatar, currentUserRank) }.sortedBy { it.rank }

        val achievementsAvatars = avatars.filter { it.type == "achievements" }
            .map { avatar -> updateLockState(avatar, unlockedAchievementsIds) }
            .sortedBy { it.isLocked?.booleanToInt() }

        var rankFirstLocked = rankAvatars.indexOfFirst { it.isLocked!! }
        val achievementsFirstLocked = achievementsAvatars.indexOfFirst { it.isLocked!! }

        // indexOfFirst gives -1 when no rank avatar is locked, at max rank or below it
        if (rankFirstLocked == -1) {
            // With no locked rank avatar, the whole list becomes the unlocked prefix and the
            // locked tail is empty.
            rankFirstLocked = rankAvatars.size
        }

        val realOrderedAvatars = rankAvatars.subList(0, rankFirstLocked).let {
            // Example: rank [r1, r2, r3 locked] and achievements [a1, a2 locked] give split points
            // 2 and 1, so the result is r1, r2, a1, r3, a2. With no locked achievement, the else
            // branch appends all achievements after the locked rank ones.
            if (achievementsFirstLocked > -1) {
                it + achievementsAvatars.subList(0, achievementsFirstLocked) + rankAvatars.subList(rankFirstLocked, rankAvatars.size) + achievementsAvatars.subList(achievementsFirstLocked, achievementsAvatars.size)
            } else {
                it + rankAvatars.subList(rankFirstLocked, rankAvatars.size) + achievementsAvatars
            }
        } as MutableList<Avatar>?

        avatarForFacebookUser?.let {
            // The Facebook avatar always goes to index 0, ahead of the ordered list.
            realOrderedAvatars?.add(0, avatarForFacebookUser)
        }

        return realOrderedAvatars ?: ArrayList()

    }


    fun updateUserAvatar(avatarId: String) {
        // This scope is not tied to viewModelScope, so the update keeps running after the view
        // model is cleared.
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            try {
                userRepository.updateAvatar(avatarId)
            } catch (exception: Exception) {
                // Failures are only logged, and the caller gets no result or error state.
                Timber.e(exception)
            }
        }
    }
}
