/*
 * Drives the hourly bonus panel: a free 3-star collect when it is available, and a 5-star
 * rewarded-ad collect during a four-hour cooldown. initialize must run first, because it sets the
 * lateinit context and view container, picks the starting state from the saved collect time and
 * wires both buttons. A countdown in CounterViewModel pushes ticks through timerObserver into
 * onTick, which switches the panel between cooldown and available by calling updateBonusViewState.
 * That method also sets starCount, which the network request, the local preference tally and
 * analytics then read, so the state last shown decides how many stars a collect reports.
 * removeCounterObserver detaches the forever observer.
 */
package live.trivia.miscellanoues

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.gson.JsonObject

import kotlin.math.ceil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import live.trivia.R
import live.trivia.ads.rewarded.AdMobRewardedAdBonus
import live.trivia.repositories.UserRepo
import live.trivia.utils.DateTimeUtils
import live.trivia.utils.TriviaAnimation
import live.trivia.utils.getActivity
import live.trivia.utils.playLottieAnimation
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.sharedPreferences.CacheSharedPreferencesKeys
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.koin.core.component.KoinComponent

import timber.log.Timber

/**
 * Collects through userRepo and shows rewarded ads through adMobRewardedAd; it holds no Android
 * state until initialize is called.
 */
class HourlyBonusNew(
    private val userRepo: UserRepo,
    private val adMobRewardedAd: AdMobRewardedAdBonus
) : KoinComponent {

    /**
     * Set to 3 in the available state and 5 in the cooldown state by updateBonusViewState. It is
     * read later by sendCollectedStars, addStarsToPreferences and analytics, so it always matches
     * whichever state was last shown.
     */
    var starCount = 3
        private set
    /**
     * Replaced on each initialize call; removeCounterObserver acts on whichever instance is
     * current.
     */
    private var counterViewModel = CounterViewModel()

    /**
     * Both must be set by initialize before any other method runs, or lateinit access throws.
     */
    lateinit var viewContainer: View
    lateinit var context: Context

    private var freeCollectCallback: (() -> Unit)? = null
    private var watchCollectCallback: (() -> Unit)? = null


    /**
     * Held as a single instance so the same observer can be checked for, attached with
     * observeForever and later removed. It stays attached until removeCounterObserver runs.
     */
    private val timerObserver = Observer<Long> { onTick(it) }

    /**
     * Adds starCount to the running tally in cache preferences, starting from 0 when the key is
     * absent. For example, a stored 6 with starCount 3 becomes 9. commit writes synchronously, and
     * on the reward path this call runs on the IO thread.
     */
    private fun addStarsToPreferences() {
        val sharedPreferences =
            PreferenceHelper.getPreferences(context, "cache_preferences")
        val totalStarsToCollect = sharedPreferences.getInt(
            CacheSharedPreferencesKeys.hourlyBonusCollectAmountKey,
            0
        )

        val editor = sharedPreferences.edit()
        editor.putInt(
            CacheSharedPreferencesKeys.hourlyBonusCollectAmountKey,
            totalStarsToCollect + starCount
        )
        editor.commit()
    }

    /**
     * Posts stars, user id and the watch flag through userRepo. The free path passes false and the
     * reward path passes true, and any failure from collectBonus propagates to the caller's catch
     * block.
     */
    private suspend fun sendCollectedStars(watchedToCollectBonus: Boolean = false) {
        val userId = PreferenceHelper.getPreferences(context, "user_preferences")
            .getString("CURRENT_USER_ID", "ERROR")
        val postData = JsonObject()
        postData.addProperty("stars", starCount)
        postData.addProperty("userId", userId)
        postData.addProperty("watchToCollect", watchedToCollectBonus)

        userRepo.collectBonus(postData)
    }

    /**
     * Ends four hours after the current instant; epoch millis do not depend on the zone chosen.
     */
    private fun startCountdownFromNow() {
        val utcTimezone = DateTimeZone.forID("Etc/UTC")
        val counterEndValue = DateTime(utcTimezone)
            .plusHours(4)
            .millis
        startCountdown(counterEndValue)
    }

    // Available => free bonus can be collected (3 stars)
    // Not available => bonus is on cooldown, watching an ad collects it (5 stars)
    private fun updateBonusViewState(isAvailable: Boolean) {
        // Both states toggle the same four views in opposite ways, and only the button matching
        // the state is coloured gold. The matching optional callback then runs, with any throwable
        // logged rather than thrown.
        val bonusContainerView =
            viewContainer.findViewById<RelativeLayout>(R.id.bonusCollectContainer)
        val bonusAdWarningText = viewContainer.findViewById<TextView>(R.id.dailyAdWarningText)
        val counterText = viewContainer.findViewById<TextView>(R.id.counterText)
        val watchVideoText =
            bonusContainerView.findViewById<TextView>(R.id.watchVideoToCollectText)
        val freeText =
            bonusContainerView.findViewById<TextView>(R.id.freeStarsToCollectText)

        if (isAvailable) {
            freeText.visibility = View.VISIBLE
            watchVideoText.visibility = View.GONE
            // Set before the label is updated, so the amount shown and the amount later sent
            // agree.
            starCount = 3
            viewContainer.findViewById<TextView>(R.id.bonusCollectStarsAmount)
                ?.text = starCount.toString()
            freeText.setTextColor(ContextCompat.getColor(context, R.color.gold))
            counterText.visibility = View.INVISIBLE
            bonusAdWarningText.visibility = View.VISIBLE
            freeCollectCallback?.let {
                try {
                    it()
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            }
        } else {
            freeText.visibility = View.GONE
            watchVideoText.visibility = View.VISIBLE
            starCount = 5
            viewContainer.findViewById<TextView>(R.id.bonusCollectStarsAmount)
                ?.text = starCount.toString()
            watchVideoText.setTextColor(ContextCompat.getColor(context, R.color.gold))
            counterText.visibility = View.VISIBLE
            bonusAdWarningText.visibility = View.INVISIBLE
            watchCollectCallback?.let {
                try {
                    it()
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            }
        }
    }

    /**
     * setupCounter runs on every call, but the observer is attached only when counterLiveData has
     * none, so repeated countdowns never add a second timerObserver.
     */
    private fun startCountdown(countdownEndsAt: Long) {
        counterViewModel.setupCounter(
            viewContainer,
            context.resources.getString(R.string.trying_your_luck)
        )

        counterViewModel.startCounter(countdownEndsAt)
        if (!counterViewModel.counterLiveData.hasObservers())
            counterViewModel.counterLiveData
                .observeForever(timerObserver)
    }

    /**
     * t is compared with counterLimit. While t exceeds it, the counter text is refreshed and the
     * cooldown state kept. Once t reaches or drops below it, the timer is cancelled and the free
     * bonus shown.
     */
    private fun onTick(t: Long) {
        val time = t - counterViewModel.counterLimit
        if (time > 0) {
            counterViewModel.updateCounter(t)
            updateBonusViewState(false)
        } else {
            counterViewModel.countDownTimer
                ?.cancel()
            updateBonusViewState(true)
        }
    }

    private fun onCollectStars(
        collectButtonView: TextView,
        successCallback: () -> Unit,
    ) {
        // The button is greyed and disabled before the request, so further taps do nothing while
        // it is in flight.
        collectButtonView.isEnabled = false
        collectButtonView.setBackgroundResource(R.drawable.button_gray)
        collectButtonView.setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Runs on IO; everything after it touches views, so it switches to Main.
                sendCollectedStars()
                withContext(Dispatchers.Main) {
                    context.getActivity()
                        ?.playLottieAnimation(TriviaAnimation.StarExplosion)

                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "bonus_collected",
                                "params" to mapOf("stars" to starCount)
                            )
                        )
                    )

                    // On success the colours return to gold but isEnabled stays false.
                    // successCallback then starts a new four-hour countdown and switches to the
                    // cooldown view.
                    collectButtonView.setBackgroundResource(R.drawable.button_gold)
                    collectButtonView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.gold
                        )
                    )

                    addStarsToPreferences()
                    successCallback()
                }
            } catch (error: Throwable) {
                withContext(Dispatchers.Main) {
                    // Only the failure path re-enables the button, which lets the user retry.
                    collectButtonView.isEnabled = true
                    collectButtonView.setBackgroundResource(R.drawable.button_gold)
                    collectButtonView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.gold
                        )
                    )
                    Timber.d(error, "collectHourlyBonusStars failed")
                }
            }
        }
    }

    private fun onWatchToCollect(
        collectButtonView: TextView,
        successCallback: () -> Unit,
        adReward: Int
    ) {
        // Shown both when no user id is stored and when the reward request fails.
        val onMissingUserIdError: () -> Unit = {
            CustomToast.show(
                context,
                "Connection Error",
                ToastType.WARNING
            )
        }
        val userSharedPreferences =
            PreferenceHelper.getPreferences(context, "user_preferences")
        // Without a stored user id the ad is never shown and nothing is sent.
        if (userSharedPreferences.getString("CURRENT_USER_ID", null) == null) {
            onMissingUserIdError()
            return
        }
        val currentStars =
            userSharedPreferences.getInt(
                "CURRENT_USER_STARS",
                0
            )

        val userParams: () -> HashMap<String, Any> = {
            hashMapOf("stars" to (starCount + currentStars))
        }

        // Captured by the ad callbacks: onUserEarnedReward sets it and onRewardedAdClosed reads
        // it. completed is therefore logged as true only if the reward callback ran before the
        // close callback.
        var userGotReward = false

        val onAdShowedFullScreenContent: () -> Unit = {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "bonus_rewarded_ad_started"
                    )
                )
            )
        }
        // Loads the next ad on every close, whether or not the reward was earned, and always logs
        // the closed event.
        val onRewardedAdClosed: () -> Unit = {
            adMobRewardedAd.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID")

            var completedBonus = false
            if (userGotReward) {
                CoroutineScope(Dispatchers.Main).launch {
                    context.getActivity()
                        ?.playLottieAnimation(TriviaAnimation.StarExplosion)
                }

                AnalyticsLogger.logEvents(
                    listOf(
                        mapOf(
                            "provider" to "firebase",
                            "eventName" to "bonus_rewarded_ad_watched",
                            "params" to mapOf("stars" to adReward)
                        )
                    )
                )

                completedBonus = true
            }

            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "bonus_rewarded_ad_closed",
                        "params" to hashMapOf("completed" to completedBonus)
                    )
                )
            )
        }
        // Sends with watchToCollect true using the current starCount, then adds the stars to the
        // cached tally. On Main it then runs successCallback, which re-shows the cooldown state; a
        // failure shows the connection toast instead.
        val onUserEarnedReward: () -> Unit = {
            userGotReward = true
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    sendCollectedStars(true)
                    addStarsToPreferences()

                    withContext(Dispatchers.Main) {
                        successCallback()
                    }
                } catch (error: Throwable) {
                    Timber.d(error, "HourlyBonusNew onUserEarnedReward")
                    withContext(Dispatchers.Main) {
                        onMissingUserIdError()
                    }
                }
            }
        }

        // When the context yields no activity, no ad is shown and none of the callbacks run.
        context.getActivity()?.let {
            adMobRewardedAd.show(
                it,
                onAdShowedFullScreenContent,
                onRewardedAdClosed,
                onUserEarnedReward
            )
        }
    }

    private fun prepareActiveDailyBonus() {
        val oldAdRewardedAmount = 5.0
        // ceil(5.0) gives 5, which is passed on as adReward. It is used only in the watched-ad
        // analytics event, not in the stars sent.
        val adRewardedAmount = ceil(oldAdRewardedAmount).toInt()

        val bonusContainerView =
            viewContainer.findViewById<RelativeLayout>(R.id.bonusCollectContainer)

        // Watch video to collect bonus
        val watchVideoToCollectBonusButton =
            bonusContainerView.findViewById<TextView>(R.id.watchVideoToCollectText)
        // Clears any earlier listener before the new one is attached, since initialize can wire
        // the same views again.
        watchVideoToCollectBonusButton?.setOnClickListener(null)

        watchVideoToCollectBonusButton?.setSafeOnClickListener { collectBonusButton ->
            try {
                collectBonusButton.context?.vibrate(30)
            } catch (exception: Throwable) {
                Timber.d(exception, "HourlyBonusNew vibrate on watch to collect")
            }
            // This success callback keeps the cooldown view; it does not restart the countdown.
            onWatchToCollect(collectBonusButton as TextView, {
                updateBonusViewState(false)
            }, adRewardedAmount)
        }

        // Click to collect bonus
        val collectFreeBonusButton =
            bonusContainerView.findViewById<TextView>(R.id.freeStarsToCollectText)
        collectFreeBonusButton?.setOnClickListener(null)

        collectFreeBonusButton?.setSafeOnClickListener { collectBonusButton ->
            try {
                collectBonusButton.context?.vibrate(30)
            } catch (exception: Throwable) {
                Timber.d(exception, "HourlyBonusNew vibrate on free collect")
            }
            onCollectStars(collectBonusButton as TextView, {
                // A free collect starts a fresh four-hour countdown from now, then shows the ad
                // option.
                startCountdownFromNow()
                updateBonusViewState(false)
            })
        }
    }

    /**
     * Must be called before anything else, and again for a new view; each call also creates a
     * fresh CounterViewModel.
     */
    fun initialize(context: Context, viewContainer: View) {
        this.context = context
        this.viewContainer = viewContainer
        counterViewModel = CounterViewModel()

        val utcTimezone = DateTimeZone.forID("UTC")
        val userPreferences = PreferenceHelper.getPreferences(context, "user_preferences")

        // Fallback when no collect time has been saved yet
        val oldHourlyBonusTime = DateTime(DateTimeZone.UTC)
            .minusDays(3)
            .millis

        val savedHourlyBonusCollectTime =
            userPreferences.getLong("HOURLY_BONUS_COLLECTED", oldHourlyBonusTime)
        val hourlyBonusCollectTime = DateTime(savedHourlyBonusCollectTime)
            .withZone(utcTimezone)

        val hourlyBonusBlockedUntilTime = hourlyBonusCollectTime
            .plusHours(4)
            .millis

        val currentTime = DateTime(utcTimezone)

        // Example: a collect saved 1 hour ago gives 1, which is under 4, so the countdown runs to
        // the saved time plus four hours. The three-day fallback gives far more than 4, so the
        // free bonus is shown.
        val hoursBetweenBonusAndNow = DateTimeUtils.hoursBetween(hourlyBonusCollectTime, currentTime)
        if (hoursBetweenBonusAndNow < 4) {
            startCountdown(hourlyBonusBlockedUntilTime)
            updateBonusViewState(false)
        } else {
            updateBonusViewState(true)
        }

        // Buttons are wired after the state is chosen, so their handlers read the starCount just
        // set.
        prepareActiveDailyBonus()
    }

    /**
     * Needed to stop updates, because observeForever is not tied to a lifecycle. It detaches only
     * from the current counterViewModel.
     */
    fun removeCounterObserver() {
        counterViewModel.counterLiveData
            .removeObserver(timerObserver)
    }
}
