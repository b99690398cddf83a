/*
 * Keeps the app's view of Play Billing up to date. A successful setup starts product-detail and
 * purchase queries, whose callbacks fill productDetailsById, purchasesByProduct and the
 * ownedProducts state. Store pushes arrive in onPurchasesUpdated and, like the purchase query, go
 * through processPurchases, which marks products owned and then acknowledges or consumes them.
 * launchPurchaseFlow needs the details loaded after setup, and consumePurchase needs the purchase
 * that processPurchases recorded. Results reach callers through flows emitted on defaultScope, and
 * a lost connection is retried with a growing delay.
 */
package live.trivia.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Talks to Google Play Billing for the given products: keeps the set of owned products, starts
 * purchases and passes new purchases and failures on as flows. Without a store (setup fails) no
 * product is ever owned, so every observePurchase stays false.
 */
class BillingDataSource(
    application: Application,
    private val defaultScope: CoroutineScope,
    knownInappProducts: Array<String>?,
    knownSubscriptionProducts: Array<String>?,
    autoConsumeProducts: Array<String>?
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Gives "Billing:BillingDataSource" as the prefix of every log line.
     */
    private val tag = "Billing:" + BillingDataSource::class.simpleName

    /**
     * Null arrays become empty collections, so productTypes skips a product group that was not
     * given.
     */
    private val inappProducts = knownInappProducts?.toList() ?: listOf()
    private val subscriptionProducts = knownSubscriptionProducts?.toList() ?: listOf()
    private val autoConsumeSet = autoConsumeProducts?.toSet() ?: setOf()

    /**
     * The builder registers this object as the listener, so store pushes land in
     * onPurchasesUpdated; connecting starts only in init.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    // Product ids whose purchase is in the PURCHASED state, and the purchase behind each
    private val ownedProducts = MutableStateFlow<Set<String>>(setOf())
    /**
     * Each product id points to the last PURCHASED purchase that contained it, and consumePurchase
     * takes its token from here.
     */
    private val purchasesByProduct = mutableMapOf<String, Purchase>()
    /**
     * Filled by queryProductDetails after setup; launchPurchaseFlow posts ITEM_UNAVAILABLE for any
     * id missing here.
     */
    private val productDetailsById = mutableMapOf<String, ProductDetails>()

    /**
     * Replay is zero, so a value emitted while nobody collects is lost; the buffer of 10 only lets
     * emit return without waiting for slow collectors.
     */
    private val newPurchases = MutableSharedFlow<Purchase>(extraBufferCapacity = 10)
    private val purchasedPackages = MutableSharedFlow<List<String>>(extraBufferCapacity = 10)
    private val purchaseFailure = MutableSharedFlow<Int>(extraBufferCapacity = 10)

    /**
     * Delay before the next reconnect; it goes back to one second once setup succeeds.
     */
    private var reconnectMilliseconds = 1000L

    /**
     * Each collector first gets the current owned set, then every change, as a list.
     */
    val getOwnedPackages: Flow<List<String>> = ownedProducts.map { it.toList() }
    val getNewPurchases: Flow<Purchase> = newPurchases.asSharedFlow()
    val getPurchasedPackages: Flow<List<String>> = purchasedPackages.asSharedFlow()
    val getPurchaseFailure: Flow<Int> = purchaseFailure.asSharedFlow()

    init {
        // The answer comes later, through onBillingSetupFinished or onBillingServiceDisconnected.
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(tag, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // Any other code (no store, billing unavailable) leaves every product unowned.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Resetting here means the next disconnect starts over at one second.
            reconnectMilliseconds = 1000L
            queryProductDetails()
            // Both queries run at the same time and their callbacks may finish in either order;
            // neither waits for the other.
            refreshPurchases()
        }
    }

    override fun onBillingServiceDisconnected() {
        // Reconnects with a doubling delay, up to 15 minutes.
        defaultScope.launch {
            delay(reconnectMilliseconds)
            // The wait is taken before doubling, so the waits run 1 s, 2 s, 4 s and so on; the
            // tenth is 512,000 ms, and the eleventh and later ones are capped at 900,000 ms
            // instead of 1,024,000.
            reconnectMilliseconds = (reconnectMilliseconds * 2).coerceAtMost(15 * 60 * 1000L)
            billingClient.startConnection(this@BillingDataSource)
        }
    }

    /**
     * Pairs each product type with its ids and drops a type that has no ids, so that type is never
     * queried.
     */
    private fun productTypes() =
        listOf(BillingClient.ProductType.INAPP to inappProducts, BillingClient.ProductType.SUBS to subscriptionProducts)
            .filter { it.second.isNotEmpty() }

    private fun queryProductDetails() {
        productTypes().forEach { (productType, productIds) ->
            val products = productIds.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(productType)
                    .build()
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
            // Runs once per remaining type; results of both types land in the same map, keyed by
            // product id.
            billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    productDetailsList.forEach { productDetailsById[it.productId] = it }
                } else {
                    Log.e(tag, "queryProductDetailsAsync: ${billingResult.responseCode} ${billingResult.debugMessage}")
                }
            }
        }
    }

    /**
     * The store's answer replaces what was owned of each product type, so a refunded product is
     * unowned again.
     */
    private fun refreshPurchases() {
        productTypes().forEach { (productType, productIds) ->
            val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
            billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Only this type's ids are cleared first, so the other type's owned products
                    // survive, and a product missing from the answer stays unowned.
                    ownedProducts.update { it - productIds.toSet() }
                    // isNew is false, so purchases the store already knew about are not passed on
                    // as new.
                    processPurchases(purchases, false)
                } else {
                    Log.e(tag, "queryPurchasesAsync: ${billingResult.responseCode} ${billingResult.debugMessage}")
                }
            }
        }
    }

    /**
     * Only PURCHASED purchases make a product owned; pending ones wait for a later update. New
     * purchases (from the billing flow) are also passed on through getNewPurchases.
     */
    private fun processPurchases(purchases: List<Purchase>, isNew: Boolean) {
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { purchase ->
            purchase.products.forEach { purchasesByProduct[it] = purchase }
            ownedProducts.update { it + purchase.products }
            if (isNew) {
                // emit suspends, so it runs in a coroutine on defaultScope.
                defaultScope.launch { newPurchases.emit(purchase) }
            }
            // If any product of the purchase is auto-consumed, all its products are consumed;
            // consuming removes them from the owned set again, so observers see true and then
            // false.
            if (purchase.products.any { it in autoConsumeSet }) {
                defaultScope.launch { purchase.products.forEach { consumePurchase(it) } }
            } else if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) { billingResult ->
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        Log.e(tag, "acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
                    }
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    processPurchases(purchases, true)
                    // Unlike the owned set, this carries the product ids of every purchase in the
                    // list, pending ones included.
                    defaultScope.launch { purchasedPackages.emit(purchases.flatMap { it.products }) }
                }
            }
            // A cancel is only logged and never reaches getPurchaseFailure.
            BillingClient.BillingResponseCode.USER_CANCELED -> Log.d(tag, "onPurchasesUpdated: user canceled")
            else -> postError(billingResult.responseCode, "onPurchasesUpdated: ${billingResult.debugMessage}")
        }
    }

    /**
     * Without product details (store not reached yet or product unknown) no flow starts and
     * ITEM_UNAVAILABLE is posted as a failure.
     */
    fun launchPurchaseFlow(activity: Activity, sku: String) {
        val productDetails = productDetailsById[sku]
        if (productDetails == null) {
            postError(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "launchPurchaseFlow: no product details for $sku")
            return
        }
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .apply {
                // Only subscriptions have offer details; the first offer's token is used, and an
                // in-app product gets none.
                productDetails.subscriptionOfferDetails?.firstOrNull()?.let { setOfferToken(it.offerToken) }
            }
            .build()
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productDetailsParams)).build()
        val billingResult = billingClient.launchBillingFlow(activity, params)
        // An OK result only means the flow opened; its outcome arrives later in
        // onPurchasesUpdated.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            postError(billingResult.responseCode, "launchBillingFlow: ${billingResult.debugMessage}")
        }
    }

    /**
     * Emits the id's current state first, then only when its ownership flips, not when other
     * products change.
     */
    fun observePurchase(sku: String): Flow<Boolean> = ownedProducts.map { sku in it }.distinctUntilChanged()

    fun resume() {
        // Before setup finishes there is nothing to refresh, and onBillingSetupFinished queries
        // purchases itself.
        if (billingClient.isReady) {
            refreshPurchases()
        }
    }

    fun disconnect() {
        billingClient.endConnection()
    }

    suspend fun consumePurchase(sku: String) {
        // An id with no recorded PURCHASED purchase returns without calling the store.
        val purchase = purchasesByProduct[sku] ?: return
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // Suspends until consumeAsync's callback hands back its result.
        val billingResult = suspendCoroutine<BillingResult> { continuation ->
            billingClient.consumeAsync(params) { result, _ -> continuation.resume(result) }
        }
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Drops every product of the consumed purchase, not only sku, from both the map and
            // the owned set.
            purchase.products.forEach { purchasesByProduct.remove(it) }
            ownedProducts.update { it - purchase.products.toSet() }
        } else {
            Log.e(tag, "consumeAsync: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    fun postError(code: Int, message: String) {
        Log.e(tag, "$code - $message")
        // Only the code reaches getPurchaseFailure; the message stays in the log.
        defaultScope.launch { purchaseFailure.emit(code) }
    }
}
