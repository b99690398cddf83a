/*
 * Connects to Play Billing, looks up two one-time products and sends owned purchases through
 * server verification. Once setup reports OK, startConnection triggers queryProductDetails and
 * queryPurchases. Their async callbacks either cache the ProductDetails and post the no-ads price
 * as an event, or pass each PURCHASED purchase to verifyPurchase. verifyPurchase posts the
 * purchase fields plus packageId to the API on an IO coroutine. It acknowledges with Google Play
 * only when the API returns non-null, and reports the outcome through successCallback or
 * failureCallback.
 */
package live.trivia.profile

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.http.API
import live.trivia.utils.liveData.LiveDataEvent
import timber.log.Timber

class ProfileBillingViewModel(
    private val application: Application,
    private val api: API
) : ViewModel() {

    object TriviaProducts {

    }

    private var context: Context? = null
    /**
     * As a lateinit property it must be assigned before startConnection or either query runs;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    // Product details from the last product query
    private var noAdsDetails: ProductDetails? = null
    private var premiumDetails: ProductDetails? = null

    /**
     * Starts with a null payload; the product query replaces it with the no-ads formatted price,
     * which is null if that product or its one-time offer is absent.
     */
    private val purchaseMessage = MutableLiveData<LiveDataEvent<String?>>(LiveDataEvent(null))

    /** Package id sent along with the purchase verification. **/
    var packageId = "no_ads_package"
        private set

    /**
     * The failure path after a null API response invokes this on a Dispatchers.IO thread, so it
     * may run off the main thread.
     */
    var successCallback: (() -> Unit)? = null
        private set
    var failureCallback: (() -> Unit)? = null
        private set

    /**
     * Callback for queryProductDetailsAsync response.
     */
    private fun onProductDetailsResponse(
        response: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        // An OK response with an empty list leaves the cached details and the price event
        // unchanged.
        if (response.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
            // Matched by product id; an id missing from the result yields null.
            noAdsDetails = productDetailsList.firstOrNull { it.productId == "no_ads_package" }
            premiumDetails = productDetailsList.firstOrNull { it.productId == "premium_package" }
            // Assigning value uses setValue, so this callback must arrive on the main thread.
            purchaseMessage.value = LiveDataEvent(noAdsDetails?.oneTimePurchaseOfferDetails?.formattedPrice)
        }
    }

    /**
     * Callback for queryPurchasesAsync response.
     */
    private fun onPurchasesResponse(
        response: BillingResult,
        purchaseList: MutableList<Purchase>
    ) {
        // Non-OK or empty results are ignored without logging.
        if (response.responseCode == BillingClient.BillingResponseCode.OK && purchaseList.isNotEmpty()) {
            purchaseList.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // Pending purchases are skipped; every PURCHASED one is verified, whether or
                    // not it was acknowledged earlier.
                    verifyPurchase(purchase)
                }
            }
        }
    }

    /** Starts the billing connection unless the client is already ready. **/
    fun startConnection() {
        // The early return keeps repeated calls from opening a second connection.
        if (billingClient.isReady) return
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The queries run only after a successful setup; a non-OK result ends here
                    // with no retry.
                    queryProductDetails()
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Reconnects by calling itself; the isReady check stops the attempt once the
                // client is connected again.
                startConnection()
            }
        })
    }

    /** Queries available products. **/
    fun queryProductDetails() {
        val noAdsProduct = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("no_ads_package")
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val premiumProduct = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("premium_package")
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // Both ids are INAPP one-time products and are fetched in a single request.
        val products = listOf(noAdsProduct, premiumProduct)
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(params, ::onProductDetailsResponse)
    }

    /** Queries existing purchases and verifies the purchased ones. **/
    fun queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, ::onPurchasesResponse)
    }

    fun verifyPurchase(purchase: Purchase) {
        // Verify the purchase with the server, then acknowledge it.

        val purchaseToken = purchase.purchaseToken
        val purchaseState = purchase.purchaseState
        val purchaseTime = purchase.purchaseTime
        // These values are read on the calling thread before the work moves to IO.
        val purchaseId = purchase.orderId

        CoroutineScope(Dispatchers.IO).launch {
            val request = JsonObject().apply {
                addProperty("purchaseToken", purchaseToken)
                // The state is sent as a string; for example, PURCHASED (1) becomes "1".
                addProperty("purchaseState", "$purchaseState")
                addProperty("purchaseTime", purchaseTime)
                addProperty("purchaseId", purchaseId)
                // packageId is read when the coroutine runs, so a change made before then is what
                // gets sent.
                addProperty("packageId", packageId)
            }

            val response = api.create(
                "iap/verify",
                "verifyPurchase",
                "profile screen - verify purchase",
                request
            )

            // A null response counts as a failed verification, and the purchase is left
            // unacknowledged.
            if (response != null) {
                val consumeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()

                // Acknowledgement happens only after the server has accepted the purchase.
                billingClient.acknowledgePurchase(consumeParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Timber.e("onAcknowledgePurchaseResponse success purchaseId: $purchaseId")
                        successCallback?.invoke()
                    } else {
                        Timber.e("onAcknowledgePurchaseResponse failed purchaseId: $purchaseId")
                        failureCallback?.invoke()
                    }
                }
            } else {
                Timber.e("onAcknowledgePurchaseResponse failed purchaseId: $purchaseId")
                failureCallback?.invoke()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the stored context so the cleared ViewModel no longer references it.
        context = null
    }
}
