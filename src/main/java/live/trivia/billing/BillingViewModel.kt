/*
 * Exposes purchase state from BillingRepo to the UI as LiveData and starts store purchases. Each
 * purchase method records the starting screen flow in currentPurchaseFlow, then passes a product
 * id to the repository. When the repository's completion flow emits, getLatestPurchase reads that
 * recorded flow and posts it to two event streams. checkPurchases separately writes each package's
 * observed state back to the repository.
 */
package live.trivia.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import live.trivia.http.API
import live.trivia.utils.liveData.LiveDataEvent

class BillingViewModel(
    private val application: Application,
    private val api: API,
    private val billingRepo: BillingRepo
) : ViewModel() {

    /**
     * Identifies which screen and product a purchase was started from, so observers of the event
     * streams can tell completions apart.
     */
    sealed class PurchasesFlows {
        object PremiumPackFromProfile : PurchasesFlows()
        object PremiumPackFromLeaderboard : PurchasesFlows()
        object NoAdsFromProfile : PurchasesFlows()
        object AvatarsPackPurchase : PurchasesFlows()
        object HintsPackPurchase : PurchasesFlows()
        object SubcategoryPurchase : PurchasesFlows()
        object SubcategoryPurchaseFromLeaderboard : PurchasesFlows()
    }

    private lateinit var currentPurchaseFlow: PurchasesFlows

    companion object {
        private val tag: String = "Billing:" + BillingViewModel::class.java.simpleName
    }

    private val noAdsPackage = billingRepo.observePurchase("no_ads_package").asLiveData()
    val premiumPackage = billingRepo.observePurchase("premium_package").asLiveData()
    /**
     * Each of these three is true when either the feature's own package or the premium package is
     * owned; combine emits only after both sources have emitted at least once.
     */
    val noAdsOrPremium =
        combine(
            billingRepo.observePurchase("no_ads_package"),
            billingRepo.observePurchase("premium_package")
        ) { a, b -> a || b }.asLiveData()
    val hintsOrPremium =
        combine(
            billingRepo.observePurchase("hints_package"),
            billingRepo.observePurchase("premium_package")
        ) { a, b -> a || b }.asLiveData()
    val avatarsOrPremium =
        combine(
            billingRepo.observePurchase("avatars_package"),
            billingRepo.observePurchase("premium_package")
        ) { a, b -> a || b }.asLiveData()
    /**
     * Holds one purchase flow per subcategory id; reduce chains them left to right, so three ids
     * give combine(combine(a, b), c), and an empty id list makes reduce throw.
     */
    private val subcategoryFlows =
        billingRepo.subcategoryIds.map { billingRepo.observePurchase(it) }

    // true as soon as any subcategory has been purchased
    val subcategoryPurchased = subcategoryFlows.reduce { a, b ->
        combine(a, b) { x, y ->
            x || y
        }
    }.asLiveData()

    val coinCount = billingRepo.messagesFlow.asLiveData()

    /**
     * Both streams get the same events, so two observers can each consume their own copy; both
     * start with a null payload.
     */
    val purchaseEvents =
        MutableLiveData<LiveDataEvent<PurchasesFlows?>>(LiveDataEvent(null))
    val purchaseEventsSecondary =
        MutableLiveData<LiveDataEvent<PurchasesFlows?>>(LiveDataEvent(null))

    init {
        // Starts collecting completions for the ViewModel's whole life, before any purchase is
        // launched.
        getLatestPurchase()
    }

    fun checkPurchases() {
        viewModelScope.launch(Dispatchers.Default) {
            // The delay runs in the loop while each collector is launched separately, so the nth
            // package starts syncing about n × 2 s after the call.
            billingRepo.packageIds.forEach { packageId ->
                delay(2000)
                viewModelScope.launch {
                    billingRepo.observePurchase(packageId).collect { isPurchased ->
                        Log.d(tag, "$packageId isPurchased: $isPurchased")
                        billingRepo.syncPurchase(packageId, isPurchased)
                    }
                }
            }
        }
    }

    fun getLatestPurchase() {
        viewModelScope.launch {
            billingRepo.purchaseCompletedFlow.collect {
                // Only the flows listed below post an event; the two leaderboard flows leave this
                // emission without posting anything.
                when (currentPurchaseFlow) {
                    PurchasesFlows.NoAdsFromProfile,
                    PurchasesFlows.PremiumPackFromProfile,
                    PurchasesFlows.AvatarsPackPurchase,
                    PurchasesFlows.HintsPackPurchase,
                    PurchasesFlows.SubcategoryPurchase -> {
                        // postValue hands the value to the main thread, whichever dispatcher the
                        // collector runs on.
                        purchaseEvents.postValue(LiveDataEvent(currentPurchaseFlow))
                        purchaseEventsSecondary.postValue(LiveDataEvent(currentPurchaseFlow))
                    }
                    else -> return@collect
                }
            }
        }
    }

    fun purchaseAvatarsPack(activity: Activity, purchaseFlow: PurchasesFlows) {
        // Set before launching because the completion collector reads it to tag the resulting
        // event.
        this.currentPurchaseFlow = purchaseFlow
        billingRepo.launchPurchaseFlow(
            activity, "avatars_package"
        )
    }

    fun purchaseHintsPack(activity: Activity, purchaseFlow: PurchasesFlows) {
        this.currentPurchaseFlow = purchaseFlow
        billingRepo.launchPurchaseFlow(
            activity, "hints_package"
        )
    }

    fun purchaseNoAds(activity: Activity, purchaseFlow: PurchasesFlows) {
        this.currentPurchaseFlow = purchaseFlow
        billingRepo.launchPurchaseFlow(
            activity, "no_ads_package"
        )
    }

    fun purchasePremiumPack(activity: Activity, purchaseFlow: PurchasesFlows) {
        this.currentPurchaseFlow = purchaseFlow
        billingRepo.launchPurchaseFlow(
            activity, "premium_package"
        )
    }

    fun purchaseSubcategory(
        activity: Activity,
        purchaseFlow: PurchasesFlows,
        subCategoryId: String
    ) {
        this.currentPurchaseFlow = purchaseFlow
        // Maps the subcategory id to a product id; with no mapping nothing launches, though
        // currentPurchaseFlow has already changed.
        billingRepo.tokenToSubcategory[subCategoryId]?.let { productId ->
            billingRepo.launchPurchaseFlow(
                activity, productId
            )
        }
    }
}
