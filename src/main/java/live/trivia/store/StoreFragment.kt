/*
 * Shows the in-app store as an Epoxy list, sends pack clicks to a billing view model shared across
 * the activity, and turns the model's purchase events into analytics, popups, toasts and button
 * states. onCreate reads the saved user and package flags and builds the controller. onCreateView
 * attaches the controller to the recycler view and registers both billing observers on the view
 * lifecycle. onStart then hands the controller its containers. Views are released in
 * onDestroyView, and the controller is released in onDestroy.
 */
package live.trivia.store

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.airbnb.epoxy.EpoxyItemSpacingDecorator
import com.airbnb.epoxy.EpoxyRecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.BaseFragment
import live.trivia.R
import live.trivia.billing.BillingViewModel
import live.trivia.popups.GamePopup
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.dpToPx
import live.trivia.utils.getActivity
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.recyclerView.WrapContentLinearLayoutManager
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Implements OnStoreInnerActions so the Epoxy controller, which receives this fragment in
 * onCreate, can route item clicks back to the purchase handlers.
 */
class StoreFragment : BaseFragment(), OnStoreInnerActions {
    override fun getNavDirections(): NavDirections? = null
    /**
     * Tied to the view lifecycle and nulled in onDestroyView, unlike storeController, which lives
     * until onDestroy.
     */
    private var rootView: View? = null
    private var storeController: StoreEpoxyController? = null
    private var recyclerView: EpoxyRecyclerView? = null
    private var userId: String? = null

    /**
     * Each call opens a new Main-dispatcher scope for the popup. requireContext throws when the
     * fragment is detached, and the catch logs that through Timber instead of crashing.
     */
    private fun openHintPackPurchasePopup() {
        val mainScope = CoroutineScope(Dispatchers.Main)
        mainScope.launch {
            try {
                // The CTA navigates to the hints screen. The dismiss callback is deliberately
                // empty.
                GamePopup.Builder(requireContext())
                    .setLayout(R.layout.popup_hint_package_buy)
                    .setHintPackCallbacks(mapOf("ctaCallback" to { findNavController().navigate(R.id.action_global_hintsFragment) }, "dismissCallback" to {}))
                    .build()
                    .show()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun openAvatarsPackPurchasePopup() {
        val mainScope = CoroutineScope(Dispatchers.Main)
        mainScope.launch {
            try {
                GamePopup.Builder(requireContext())
                    .setLayout(R.layout.popup_avatars_package_buy)
                    .setAvatarsPackCallbacks(mapOf("ctaCallback" to {
                        // The "tab" argument set to "lifetime" is passed with the navigation
                        // action so the shop screen receives it.
                        val bundle = Bundle()
                        bundle.putString("tab", "lifetime")
                        findNavController().navigate(
                            R.id.action_global_shopFragment,
                            bundle
                        )
                    }, "dismissCallback" to {}))
                    .build()
                    .show()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun openPremiumPurchasePopup() {
        val mainScope = CoroutineScope(Dispatchers.Main)
        mainScope.launch {
            try {
                GamePopup.Builder(requireContext())
                    .setLayout(R.layout.popup_premium_package_buy)
                    .setPremiumPackCallbacks(mapOf("ctaCallback" to {
                        val bundle = Bundle()
                        bundle.putString("tab", "lifetime")
                        findNavController().navigate(
                            R.id.action_global_shopFragment,
                            bundle
                        )
                    }, "dismissCallback" to {
                        // Dismissing the premium popup, not confirming it, is what marks the
                        // second pack button as purchased and disables it.
                        setSecondPackButtonState(true)
                    }))
                    .build()
                    .show()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Looks up the button on the current view, so before onCreateView or after onDestroyView the
     * safe calls make this a no-op.
     */
    private fun setFirstPackButtonState(isPack1Purchased: Boolean) {
        val packBtn = view?.findViewById<Button>(R.id.buy_coins_btn)
        if(isPack1Purchased) {
            packBtn?.text = getString(R.string.purchased)
            packBtn?.isEnabled = false
        } else {
            packBtn?.text = getString(R.string.active_offer)
            packBtn?.isEnabled = true
        }
    }

    /**
     * Same pattern as setFirstPackButtonState, but for buy_premium_btn and with the plain "buy"
     * label when not purchased.
     */
    private fun setSecondPackButtonState(isPack2Purchased: Boolean) {
        val packBtn = view?.findViewById<Button>(R.id.buy_premium_btn)
        if(isPack2Purchased) {
            packBtn?.text = this.getString(R.string.purchased)
            packBtn?.isEnabled = false
        } else {
            packBtn?.text = this.getString(R.string.buy)
            packBtn?.isEnabled = true
        }
    }

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the purchase events and coin
     * counts observed here are the same instance other fragments of that activity use.
     */
    private val billingViewModel:  BillingViewModel by sharedViewModel()

    /**
     * The analytics event is logged synchronously before the toast is posted, so it is recorded
     * even if the toast later fails.
     */
    private fun onPurchaseFailure() {
        val events = listOf(mapOf("provider" to "firebase", "eventName" to "purchase_failure"))
        AnalyticsLogger.logEvents(events)
        val mainScope = CoroutineScope(Dispatchers.Main)
        mainScope.launch {
            try {
                CustomToast.show(
                    requireContext(),
                    "Package Purchase Failed!",
                    ToastType.NEGATIVE
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Logs through logFirstTimeEvents, which also receives the context, then shows the hint pack
     * popup.
     */
    private fun onHintPackPurchase() {
        val events = listOf(
            mapOf(
                "provider" to "firebase",
                "eventName" to "purchase_hint_pack",
                "params" to mapOf(
                    "screen" to "store"
                )
            )
        )
        AnalyticsLogger.logFirstTimeEvents(events, requireContext())
        openHintPackPurchasePopup()
    }

    private fun onAvatarsPackPurchase() {
        val events = listOf(
            mapOf(
                "provider" to "firebase",
                "eventName" to "purchase_avatars_pack",
                "params" to mapOf("screen" to "store")
            )
        )
        AnalyticsLogger.logFirstTimeEvents(events, requireContext())
        openAvatarsPackPurchasePopup()
    }

    /**
     * The toast is shown before the first pack button is disabled, and both share one try, so a
     * failing toast leaves the button unchanged.
     */
    private fun onPurchaseSuccess() {
        val mainScope = CoroutineScope(Dispatchers.Main)
        mainScope.launch {
            try {
                CustomToast.show(
                    requireContext(),
                    "Package Purchased!",
                    ToastType.SUCCESS
                )
                setFirstPackButtonState(true)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * The NoAdsFromProfile flow ends here. It skips any popup and goes straight to the success
     * toast and first-button update.
     */
    private fun onSmallPackPurchase() {
        val events = listOf(
            mapOf(
                "provider" to "firebase",
                "eventName" to "purchase_small",
                "params" to mapOf("screen" to "store")
            )
        )
        AnalyticsLogger.logFirstTimeEvents(events, requireContext())
        onPurchaseSuccess()
    }

    /**
     * The premium flow shows the premium popup, whose dismissal updates the second button.
     */
    private fun onBigPackPurchase() {
        val events = listOf(
            mapOf(
                "provider" to "firebase",
                "eventName" to "purchase_big",
                "params" to mapOf("screen" to "store")
            )
        )
        AnalyticsLogger.logFirstTimeEvents(events, requireContext())
        openPremiumPurchasePopup()
    }

    /**
     * getActivity resolves the hosting activity from the context. If it is null, no purchase is
     * started. The flow tag passed here matches a branch of the purchaseEvents observer.
     */
    override fun onUpdateToPremiumClick() {
        val activity = requireContext().getActivity()
        if(activity != null) {
            billingViewModel.purchasePremiumPack(activity, BillingViewModel.PurchasesFlows.PremiumPackFromProfile)
        }
    }

    override fun onHintsPackClick() {
        val activity = requireContext().getActivity()
        if(activity != null) {
            billingViewModel.purchaseHintsPack(activity, BillingViewModel.PurchasesFlows.HintsPackPurchase)
        }
    }

    override fun onAvatarsPackClick() {
        val activity = requireContext().getActivity()
        if(activity != null) {
            billingViewModel.purchaseAvatarsPack(activity, BillingViewModel.PurchasesFlows.AvatarsPackPurchase)
        }
    }

    /**
     * Runs once per fragment instance, so the controller built here survives view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val prefs: SharedPreferences =
            PreferenceHelper.getPreferences(requireContext(), "user_preferences")
        // A missing id yields the default "ERROR". A null result returns early, leaving
        // storeController null, so onCreateView and onStart skip it through their safe calls.
        userId = prefs.getString("CURRENT_USER_ID", "ERROR") ?: return

        val premiumPackage = prefs.getBoolean("HAS_PREMIUM_PACKAGE", false)
        val noAdsPackage = prefs.getBoolean("HAS_NO_ADS_PACKAGE", false)

        // The package flags are read once here, so later changes to these preferences are not
        // reflected until the fragment is recreated.
        storeController =
            StoreEpoxyController(
                userId,
                this,
                premiumPackage,
                noAdsPackage,
                billingViewModel
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_store, container, false)
        recyclerView = rootView?.findViewById<EpoxyRecyclerView>(R.id.store_cases_recycler_view)
        storeController?.let {
            // The controller is attached only when both it and the recycler view exist.
            recyclerView?.let { it1 -> recyclerView?.setController(it) }
        }


        // A spacing of 10 dp is converted to pixels, for example 30 px at density 3.0.
        recyclerView?.addItemDecoration(EpoxyItemSpacingDecorator(requireContext().dpToPx(10F).toInt()))
        recyclerView?.layoutManager = WrapContentLinearLayoutManager(requireContext())

        val event = mapOf(
            "provider" to "firebase",
            "eventName" to "store_screen_loaded"
        )
        AnalyticsLogger.logEvents(listOf(event))

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and is
        // registered again with each new view. Each event is consumed through
        // getContentIfNotHandled. A null result, or any flow not listed, falls to the else branch
        // and is only logged.
        billingViewModel.purchaseEvents.observe(viewLifecycleOwner) {
            when(it.getContentIfNotHandled()) {
                is BillingViewModel.PurchasesFlows.NoAdsFromProfile -> {
                    onSmallPackPurchase()
                }
                is BillingViewModel.PurchasesFlows.PremiumPackFromProfile -> {
                    onBigPackPurchase()
                }
                is BillingViewModel.PurchasesFlows.HintsPackPurchase -> {
                    onHintPackPurchase()
                }
                is BillingViewModel.PurchasesFlows.AvatarsPackPurchase -> {
                    onAvatarsPackPurchase()
                }
                else -> {
                    Timber.d("No purchase flow")
                }
            }
        }

        // Every coinCount emission, whatever its value, runs onPurchaseFailure.
        billingViewModel.coinCount.observe(viewLifecycleOwner) {
            onPurchaseFailure()
        }

        return rootView
    }

    /**
     * The controller outlives individual views, so it is cleared and dropped only when the
     * fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        storeController?.clear()
        storeController = null
    }

    /**
     * Dropping these references lets the old view hierarchy be collected while the fragment stays
     * on the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
        recyclerView = null
    }

    override fun onStart() {
        super.onStart()
        // viewLifecycleOwner is valid here because onStart runs after onCreateView. The controller
        // gets an empty container list and a no-op callback.
        storeController?.setContainers(viewLifecycleOwner, mutableListOf()) {}
    }
}
