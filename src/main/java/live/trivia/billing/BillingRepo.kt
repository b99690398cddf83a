/*
 * Links a billing data source to the backend and to UI observers. Building the repo starts three
 * collectors on the data source's flows. New purchases are posted to a verify endpoint, and each
 * success emits on purchaseCompletedFlow. Purchase failure codes are forwarded to messagesFlow,
 * and owned bundle packages are logged. The other public methods pass purchase launch, resume,
 * disconnect and consume calls straight to billingDataSource. syncPurchase sends a single purchase
 * state to the backend without waiting for the reply.
 */
package live.trivia.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import live.trivia.LiveTriviaApplication
import live.trivia.R
import live.trivia.http.API
import live.trivia.utils.analyticsEvents.AnalyticsLogger

@SuppressLint
class BillingRepo(private val application: Application, private val defaultScope: CoroutineScope, val api: API, val billingDataSource: BillingDataSource) {
    /**
     *  携帯端末内のパッケージ参照用
     */
    object TriviaSKU {
        /**
         * Built from the outer class's simple name, so every log line in this file shares one tag.
         */
        private val TAG = "Billing:" + BillingRepo::class.simpleName
        val tag: String
            get() {
                return TAG
            }
        /**
         * These ids are compared for equality with strings from billingDataSource flows and sent
         * to the backend as packageId, so they must match those strings exactly.
         */
        const val NO_ADS_SKU = "no_ads_package"
        const val PREMIUM_SKU = "premium_package"
        const val AVATARS_SKU = "avatars_package"
        const val HINTS_SKU = "hints_package"
        const val WWE_SKU = "subcategory_wwe"
        const val NHL_SKU = "subcategory_nhl"
        const val NFL_SKU = "subcategory_nfl"
        const val JAMES_BOND_SKU = "subcategory_james_bond"
        const val GAMING = "subcategory_gaming"
        const val FRIENDS_SKU = "subcategory_friends"
        const val EUROVISION_SKU = "subcategory_eurovision"
        const val DRINKS_SKU = "subcategory_drinks"
        const val DISNEY_SKU = "subcategory_disney"
        const val COMICS_SKU = "subcategory_comics"
        const val CHRISTMAS_SKU = "subcategory_christmas"
        const val CHAMPIONS_LEAGUE_SKU = "subcategory_champions_league"
        const val CELEBS_SKU = "subcategory_celebs"
        const val BOY_BANDS_SKU = "subcategory_boy_bands"
        const val BOXING_SKU = "subcategory_boxing"
        const val BASEBALL_SKU = "subcategory_baseball"
    }

    /**
     * The four bundle packages come first, then the sixteen subcategories. subcategoryIds filters
     * by value, not by position, so reordering this list keeps that split intact.
     */
    val packageIds = listOf(
        TriviaSKU.NO_ADS_SKU,
        TriviaSKU.PREMIUM_SKU,
        TriviaSKU.AVATARS_SKU,
        TriviaSKU.HINTS_SKU,
        TriviaSKU.WWE_SKU,
        TriviaSKU.NHL_SKU,
        TriviaSKU.NFL_SKU,
        TriviaSKU.JAMES_BOND_SKU,
        TriviaSKU.GAMING,
        TriviaSKU.FRIENDS_SKU,
        TriviaSKU.EUROVISION_SKU,
        TriviaSKU.DRINKS_SKU,
        TriviaSKU.DISNEY_SKU,
        TriviaSKU.COMICS_SKU,
        TriviaSKU.CHRISTMAS_SKU,
        TriviaSKU.CHAMPIONS_LEAGUE_SKU,
        TriviaSKU.CELEBS_SKU,
        TriviaSKU.BOY_BANDS_SKU,
        TriviaSKU.BOXING_SKU,
        TriviaSKU.BASEBALL_SKU
    )

    // Subcategory products only, without the four bundle packages
    val subcategoryIds: List<String> = packageIds.filterNot {
        it in listOf(TriviaSKU.NO_ADS_SKU, TriviaSKU.PREMIUM_SKU, TriviaSKU.AVATARS_SKU, TriviaSKU.HINTS_SKU)
    }

    /**
     * Each of the sixteen opaque keys maps to a different subcategory id, so every entry of
     * subcategoryIds appears here exactly once.
     */
    val tokenToSubcategory = mapOf(
        "uD96aI7DQQqdkyNlJohQ" to TriviaSKU.WWE_SKU,
        "C4764Sea3LuVc5mDgmZj" to TriviaSKU.NHL_SKU,
        "2f80YwVU4tyZqck5n8kt" to TriviaSKU.NFL_SKU,
        "boeR8lyVrupvRcf8unic" to TriviaSKU.JAMES_BOND_SKU,
        "UBm4EAwkEEJqouvOlgWh" to TriviaSKU.GAMING,
        "OfDd690cCVnPg3pJ48JA" to TriviaSKU.FRIENDS_SKU,
        "CSecHQZUfeVwkGWt8ZeR" to TriviaSKU.EUROVISION_SKU,
        "hpiUZaZA7kbbVch4odhL" to TriviaSKU.DRINKS_SKU,
        "WuO5HBU48wLvaYOwOQ8M" to TriviaSKU.DISNEY_SKU,
        "y7osfgSV4lAve6divBkY" to TriviaSKU.COMICS_SKU,
        "GGhxvsTu6yacGd9oy4qA" to TriviaSKU.CHRISTMAS_SKU,
        "fUIyTUL5Du0XfN7dqvbQ" to TriviaSKU.CHAMPIONS_LEAGUE_SKU,
        "kO7Ur9nkXBBKnnb5JwQJ" to TriviaSKU.CELEBS_SKU,
        "7LPXzs5YExUWD6Kh2bng" to TriviaSKU.BOY_BANDS_SKU,
        "Ey2rZbSiP3p9nQLxxcR8" to TriviaSKU.BOXING_SKU,
        "q2n971vLYvhb9NpRMrSK" to TriviaSKU.BASEBALL_SKU
    )

    private val pendingMessages = MutableSharedFlow<Int>()
    /**
     * Has no buffer. An emit with no collector is dropped, and with collectors it suspends until
     * each one takes the value. A failure code raised while nothing collects messagesFlow is
     * therefore lost.
     */
    private val messages = MutableSharedFlow<Int>()

    // 購入完了イベント
    private val purchaseCompleted = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /**
     * The collectors start during construction, so purchase events from the data source are
     * observed before any caller can launch a purchase through this repo.
     */
    init {
        postMessagesFromBillingFlow()
        assignPurchase()
        (application as LiveTriviaApplication).applicationScope.launch {
            // Runs on the application's scope rather than defaultScope, so this logging outlives
            // cancellation of defaultScope. Only the four bundle ids are logged, and every other
            // owned id is skipped.
            billingDataSource.getOwnedPackages.collect { packages ->
                for(s in packages) {
                    if (s == TriviaSKU.NO_ADS_SKU) {
                        Log.d(TriviaSKU.tag, "No Ads Purchased")
                    }
                    if (s == TriviaSKU.PREMIUM_SKU) {
                        Log.d(TriviaSKU.tag, "Premium Purchased")
                    }
                    if (s == TriviaSKU.AVATARS_SKU) {
                        Log.d(TriviaSKU.tag, "Avatars Pack Purchased")
                    }
                    if (s == TriviaSKU.HINTS_SKU) {
                        Log.d(TriviaSKU.tag, "Hints Pack Purchased")
                    }
                }
            }
        }
    }

    private fun assignPurchase() {
        // The outer coroutine only collects. Each purchase gets its own launch in a new IO scope,
        // so a slow verify call does not hold back the next purchase. Those child jobs are not
        // tied to defaultScope.
        defaultScope.launch(Dispatchers.IO) {
            try{
            billingDataSource.getNewPurchases.collect { purchase ->
                val purchaseToken = purchase.purchaseToken
                val purchaseState = purchase.purchaseState
                val purchaseTime = purchase.purchaseTime
                val orderId = purchase.orderId
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // purchaseState is sent as a string and purchaseTime as a number.
                        // packageId takes only the first sku. An empty skus list throws here, and
                        // the inner catch handles it by posting error 998.
                        val body = JsonObject().apply{
                            addProperty("purchaseToken", purchaseToken)
                            addProperty("purchaseState", purchaseState.toString())
                            addProperty("purchaseTime", purchaseTime)
                            addProperty("purchaseId", orderId)
                            addProperty("packageId", purchase.skus[0])
                        }
                        // The analytics event and the completion signal below run only if this
                        // call returns without throwing. A throw skips both and lands in the
                        // catch.
                        api.create("iap/verify", "verifyPurchase", "${TriviaSKU.tag} - assignPurchase", body)
                        AnalyticsLogger.logEvents(listOf(mapOf(
                            "provider" to "firebase",
                            "eventName" to "any_purchase",
                        )))
                        // With extraBufferCapacity 1, this emit does not suspend while one slot is
                        // free, even if a collector is slow. It still drops the value when nothing
                        // is collecting.
                        purchaseCompleted.emit(true)
                    } catch(t: Throwable) {
                        Log.e(TriviaSKU.tag, "failed at assignPurchase()", t)
                        billingDataSource.postError(998, "API error - assignPurchase")
                    }
                }
            }
            }catch (t: Throwable) {
                // Catches failures of the collection itself. Per-purchase request errors are
                // handled by the inner catch instead.
                Log.e(TriviaSKU.tag, "failed at assignPurchase()", t)
                billingDataSource.postError(998, "API error - assignPurchase")
            }
        }
    }

    val purchaseCompletedFlow: Flow<Boolean> get() = purchaseCompleted
    val messagesFlow: Flow<Int> get() = messages

    private fun postMessagesFromBillingFlow() {
        defaultScope.launch {
            try {
                billingDataSource.getPurchasedPackages.collect { purchasedPackages ->
                    for(s in purchasedPackages) {
                        when (s) {
                            // Only the four bundle ids queue the confirming-transaction message.
                            // Subcategory purchases fall through to the empty branch.
                            TriviaSKU.HINTS_SKU, TriviaSKU.NO_ADS_SKU, TriviaSKU.AVATARS_SKU, TriviaSKU.PREMIUM_SKU -> {
                                pendingMessages.emit(R.string.confirming_transaction)
                            }
                            else -> {}
                        }
                    }
                }
            } catch (t: Throwable) {
            }
            // Reached only after the collection finishes or throws, because the catch above
            // swallows the error and execution continues.
            Log.d(TriviaSKU.tag, "Collection complete | billingDataSource.getNewPurchases()")
        }
        // Failure codes are collected on their own, beside the purchased packages.
        defaultScope.launch {
            try {
                // Failure codes are forwarded unchanged and in order.
                billingDataSource.getPurchaseFailure.collect {
                    messages.emit(it)
                }
            } catch (t: Throwable) {
            }
            Log.d(TriviaSKU.tag, "Collection complete | billingDataSource.getPurchaseFailure()")

            Log.d(TriviaSKU.tag, "Collection Coroutine Scope Exited")
        }
    }

    /**
     * The activity is passed through for the data source to start the purchase. The result arrives
     * later through the flows collected in init, not as a return value.
     */
    fun launchPurchaseFlow(activity: Activity, sku: String) {
        billingDataSource.launchPurchaseFlow(activity, sku)
    }

    fun disconnect() {
        billingDataSource.disconnect()
    }

    /**
     * Returns the data source's flow as is, so no mapping or state from this repo applies.
     */
    fun observePurchase(sku: String): Flow<Boolean> = billingDataSource.observePurchase(sku)

    fun resume() {
        billingDataSource.resume()
    }

    fun debugConsumePremium() {
        // Runs asynchronously, so the consume may still be pending when this method returns.
        defaultScope.launch {
            billingDataSource.consumePurchase(TriviaSKU.PREMIUM_SKU)
        }
    }

    /**
     * Fire-and-forget: the method returns before the request is sent, and request errors are only
     * logged. The outer try guards only the launch call itself.
     */
    fun syncPurchase(packageId: String, isPurchased: Boolean) {
        try {
            // IO バックエンド同期専用スコープ
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val body = JsonObject().apply{
                        addProperty("packageId", packageId)
                        addProperty("isPurchased", isPurchased)
                    }
                    api.create("iap/sync", "removePurchase", "${TriviaSKU.tag} - removePurchase", body)
                } catch (t: Throwable) {
                    Log.e(TriviaSKU.tag, "failed at removePurchase()", t)
                }
            }
        } catch (t: Throwable) {
            Log.e(TriviaSKU.tag, "failed at removePurchase()", t)
        }
    }
}
