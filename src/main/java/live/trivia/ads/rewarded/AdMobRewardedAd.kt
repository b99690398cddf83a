/*
 * Loads and shows AdMob rewarded ads for an ad unit id that subclasses supply through getAdUnitId.
 * A successful load stores the ad, sets lastLoadSucceeded and attaches a listener that sends
 * revenue details to analytics. show runs on the main dispatcher, connects full-screen events to
 * the caller's lambdas and records the earned reward in rewardItem. On dismissal the caller is
 * notified, the reward and the ad are cleared and a new load starts. reloadIfNeeded handles failed
 * or missing loads.
 */
package live.trivia.ads.rewarded

import android.app.Activity
import android.app.Application
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.isNotNull
import live.trivia.utils.isNull
import timber.log.Timber

abstract class AdMobRewardedAd(private val application: Application) {
    private var rewardedAd: RewardedAd? = null
    var onAdLoadedCallback: (() -> Unit)? = null
        private set
    var onAdFailedCallback: (() -> Unit)? = null
        private set
    /**
     * True after the latest load succeeded and false after one failed. Dismissal does not reset
     * it, so reloadIfNeeded also checks rewardedAd.
     */
    var lastLoadSucceeded: Boolean = false
    /**
     * Set by the reward listener during show and read at dismissal to decide whether
     * onRewardedAdDismissed runs.
     */
    var rewardItem: RewardItem? = null

    protected fun createAndLoadRewardedAd(adUnitId: String) {
        val adRequest = AdRequest.Builder().build()
        // rewardedAd and lastLoadSucceeded change only when one of these callbacks fires, not when
        // this method returns.
        RewardedAd.load(application, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                this@AdMobRewardedAd.rewardedAd = rewardedAd
                lastLoadSucceeded = true
                onAdLoadedCallback?.invoke()

                // Called for each paid impression. valueMicros is in millionths of the currency
                // unit, so 1500 micros means 0.0015 in currencyCode.
                rewardedAd.onPaidEventListener = OnPaidEventListener { adValue ->
                    val valueMicros = adValue.valueMicros
                    val currencyCode = adValue.currencyCode
                    val precision = adValue.precisionType
                    val adUnitId = rewardedAd.adUnitId
                    val adapterResponseInfo = rewardedAd.responseInfo.loadedAdapterResponseInfo
                    val adSourceName = adapterResponseInfo?.adSourceName
                    val adSourceId = adapterResponseInfo?.adSourceId
                    val adSourceInstanceName = adapterResponseInfo?.adSourceInstanceName
                    val adSourceInstanceId = adapterResponseInfo?.adSourceInstanceId
                    val responseInfoExtras = rewardedAd.responseInfo.responseExtras
                    val mediationGroupName =
                        responseInfoExtras.getString("mediation_group_name")
                    val mediationABTestName =
                        responseInfoExtras.getString("mediation_ab_test_name")
                    val mediationABTestVariant =
                        responseInfoExtras.getString("mediation_ab_test_variant")

                    // logging analytics
                    try {
                        // Nullable values go through toString, so a missing adSourceName is logged
                        // as the string "null". A failure in logging is caught and written only to
                        // Timber.
                        AnalyticsLogger.logEvents(
                            listOf(
                                mapOf(
                                    "valueMicros" to valueMicros,
                                    "currencyCode" to currencyCode,
                                    "precision" to precision,
                                    "adUnitId" to adUnitId,
                                    "adSourceName" to adSourceName.toString(),
                                    "adSourceId" to adSourceId.toString(),
                                    "adSourceInstanceName" to adSourceInstanceName.toString(),
                                    "adSourceInstanceId" to adSourceInstanceId.toString(),
                                    "mediationGroupName" to mediationGroupName.toString(),
                                    "mediationABTestName" to mediationABTestName.toString(),
                                    "mediationABTestVariant" to mediationABTestVariant.toString()
                                )
                            )
                        )
                    } catch (e: Exception) {
                        Timber.e("AdMobRewardedAd - onPaidEventListener(), ${e.message}")
                    }
                }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Timber.e("AdMobRewardedAd - onAdFailedToLoad(), ${adError.message}, code: ${adError.code}, unitId: $adUnitId")
                this@AdMobRewardedAd.rewardedAd = null
                lastLoadSucceeded = false
                onAdFailedCallback?.invoke()
            }
        })
    }

    fun loadAd(
        adUnitId: String,
    ) {
        // The result goes into the same rewardedAd slot as the automatic loads, but reloads after
        // dismissal or through reloadIfNeeded use getAdUnitId instead.
        createAndLoadRewardedAd(adUnitId)
    }

    fun show(
        activity: Activity,
        onAdShowedFullScreenContent: () -> Unit,
        onRewardedAdClosed: () -> Unit,
        onUserEarnedReward: () -> Unit,
        onRewardedAdDismissed: (() -> Unit)? = null
    ) {
        // The ad is read inside the launched coroutine. If no ad is held then, nothing is shown
        // and none of the caller's lambdas run.
        CoroutineScope(Dispatchers.Main).launch {
            rewardedAd?.let { rewardedAd ->
                val fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // onRewardedAdClosed runs on every dismissal. onRewardedAdDismissed runs
                        // only if a reward was recorded during this show.
                        onRewardedAdClosed()

                        if (rewardItem.isNotNull()) {
                            onRewardedAdDismissed?.invoke()
                        }
                        // Clearing the reward here stops an earlier reward from firing
                        // onRewardedAdDismissed for a later ad that gave none.
                        rewardItem = null
                        this@AdMobRewardedAd.rewardedAd = null
                        createAndLoadRewardedAd(getAdUnitId())
                    }

                    // This only logs: the ad stays held, no reload starts, and none of the
                    // caller's lambdas are called.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Timber.e("AdMobRewardedAd onAdFailedToShowFullScreenContent adError: ${adError.message}, code - ${adError.code}, cause - ${adError.cause}, unitId: ${getAdUnitId()}")

                    }

                    override fun onAdShowedFullScreenContent() {
                        AnalyticsLogger.logEvents(
                            listOf(
                                mapOf(
                                    "provider" to "firebase",
                                    "eventName" to "watch_ad_video",
                                    "params" to mapOf(
                                        "ad_type" to "rewarded",
                                        "ad_unit_id" to getAdUnitId(),
                                    )
                                )
                            )
                        )
                        onAdShowedFullScreenContent()
                    }
                }

                rewardedAd.fullScreenContentCallback = fullScreenContentCallback

                // Stores the reward so the dismissal handler can tell that the user earned it.
                rewardedAd.show(activity) {
                    rewardItem = it
                    onUserEarnedReward()
                }
            }
        }
    }

    fun reloadIfNeeded() {
        // Example: after a failed load the flag is false, and after a dismissal rewardedAd is
        // null, so either case starts a new load. A load already in progress is not detected.
        if (!lastLoadSucceeded || rewardedAd.isNull()) {
            createAndLoadRewardedAd(getAdUnitId())
        }
    }

    abstract fun getAdUnitId(): String
}
