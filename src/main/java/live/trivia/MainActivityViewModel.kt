/*
 * Holds main-screen state for the UI: a one-shot popup event stream and an in-memory rank list.
 * The suspend methods forward to UserRepo and EconomyRepo. Ranks are fetched once and reused for
 * the life of the view model. The notification popup is emitted only while a cache preference flag
 * is unset.
 */
package live.trivia

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import live.trivia.entities.Player
import live.trivia.entities.User
import live.trivia.referrals.Referral
import live.trivia.repositories.EconomyRepo
import live.trivia.repositories.UserRepo
import live.trivia.utils.isNotNullOrEmpty
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import timber.log.Timber

class MainActivityViewModel(
    private val application: Application,
    private val economyRepo: EconomyRepo,
    private val userRepo: UserRepo,
) : ViewModel() {

    /**
     * Each subclass names one popup for the observer to show; ShowRedeemReferralPopup may carry
     * the referral, and it defaults to null.
     */
    sealed class PopupSwitcher {
        data object None : PopupSwitcher()
        data object ShowDailyMissionPopup : PopupSwitcher()
        data object ShowGrantNotificationsPermissionsPopup : PopupSwitcher()
        data object ShowRateUsPopup : PopupSwitcher()

        data class ShowRedeemReferralPopup(
            val referral: Referral? = null
        ) : PopupSwitcher()
    }

    private val userPreferences: SharedPreferences =
        PreferenceHelper.getPreferences(application, "user_preferences")
    private val cachePreferences: SharedPreferences =
        PreferenceHelper.getPreferences(application, "cache_preferences")

    var cachedRanks: List<Player>? = null
        private set

    /**
     * Wrapping in LiveDataEvent makes each popup request its own event; setting value must happen
     * on the main thread.
     */
    val popupEvent: MutableLiveData<LiveDataEvent<PopupSwitcher>> =
        MutableLiveData(LiveDataEvent(PopupSwitcher.None))

    suspend fun fetchDailyOpponents() {
        userRepo.buildDailyOpponentsSuggestions(
            JsonObject(),
            description = "buildDailyOpponents"
        )
    }

    suspend fun checkAndUpdateRankUp(): User? {
        return userRepo.checkAndUpdateUserRank(
            JsonObject(),
            description = "checkAndUpdateRankUp"
        )
    }

    fun showNotificationPermissionPopupIfNeeded() {
        val hasSeenNotificationsPermissionsPopup =
            cachePreferences.getBoolean("HAS_SEEN_GRANT_NOTIFICATIONS_PERMISSIONS_POPUP", false)

        // The flag is only read here, so every call emits the popup again until true is stored
        // under that key.
        if (!hasSeenNotificationsPermissionsPopup) {
            popupEvent.value = LiveDataEvent(PopupSwitcher.ShowGrantNotificationsPermissionsPopup)
        }
    }

    suspend fun getAllRanks(): List<Player>? {
        // A null or empty cache falls through to a new fetch, so an empty result is requested
        // again on the next call.
        if (cachedRanks.isNotNullOrEmpty()) {
            return cachedRanks
        }
        return try {
            cachedRanks = economyRepo.getRanks()
            cachedRanks
        } catch (t: Throwable) {
            Timber.e("Error getting ranks: $t")
            null
        }
    }

    suspend fun updateRankStatus(status: Int) {
        userRepo.rateUs(status)
    }
}
