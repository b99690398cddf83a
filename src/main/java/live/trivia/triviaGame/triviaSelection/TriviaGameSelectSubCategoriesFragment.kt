/*
 * Drives the screen where a player picks trivia subcategories in a three-column grid before
 * starting a game. onCreateView resets the shared TriviaGameViewModel selection, preselects a
 * subcategory passed in the arguments, then initUI builds the grid and subscribes to the shared
 * view models. A subcategory event whose flag is true opens a purchase popup, and its callbacks
 * start billing through BillingViewModel. Billing results come back as events that log analytics,
 * store bought subcategory ids in user preferences and refresh the adapter. Separately, goPremium
 * may show a premium upsell popup eight seconds after the view is created.
 */
package live.trivia.triviaGame.triviaSelection

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.BaseFragment
import live.trivia.MainActivityViewModel
import live.trivia.R
import live.trivia.billing.BillingViewModel
import live.trivia.popups.GamePopup
import live.trivia.triviaGame.triviaMaker.ProgrammaticTriviaGameViewModel
import live.trivia.triviaGame.triviaMaker.TriviaGamePopupFragment
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import live.trivia.utils.DateTimeUtils
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.getActivity
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.sharedPreferences.SharedPreferencesGlobalKeysHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.setSafeOnClickListener
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class TriviaGameSelectSubCategoriesFragment : BaseFragment() {
    private val triviaGameViewModel: TriviaGameViewModel by sharedViewModel()
    private val programmaticTriviaGameViewModel: ProgrammaticTriviaGameViewModel by sharedViewModel()
    private val billingViewModel: BillingViewModel by sharedViewModel()
    private val mainActivityViewModel: MainActivityViewModel by sharedViewModel()

    private lateinit var triviaViewSelectSubcategoriesLayout: ConstraintLayout

    private var recyclerView: RecyclerView? = null
    private var emptyStateLayout: ConstraintLayout? = null
    private var subCategoryAdapter: SubCategoryRVAdapter? = null
    private var continueButton: Button? = null

    private var userPreferences: SharedPreferences? = null
    private var cachePreferences: SharedPreferences? = null



    /**
     * Read from user preferences on every access rather than cached, so it reflects the latest
     * stored flag; false when preferences are not loaded yet.
     */
    private val hasPremiumPackage: Boolean
        get() {
            val hasPremiumPackage: Boolean = userPreferences?.getBoolean("HAS_PREMIUM_PACKAGE", false) ?: false
            return hasPremiumPackage
        }
    private fun initUI(){
        recyclerView = triviaViewSelectSubcategoriesLayout.findViewById(R.id.rv_categories)
        emptyStateLayout = triviaViewSelectSubcategoriesLayout.findViewById(R.id.empty_layout_select_categories)
        // The empty state stays visible until a non-empty subcategory list arrives; an empty or
        // null list leaves the grid hidden.
        emptyStateLayout?.visibility = View.VISIBLE
        continueButton = triviaViewSelectSubcategoriesLayout.findViewById(R.id.continue_game_button)
        // The adapter starts with the premium flag and purchased ids read from preferences at this
        // moment; later changes reach it through the billing observers below.
        subCategoryAdapter = SubCategoryRVAdapter(triviaGameViewModel, hasPremiumPackage, getIapSubCategories())
        recyclerView?.layoutManager = GridLayoutManager(activity, 3)
        recyclerView?.adapter = subCategoryAdapter
        recyclerView?.addItemDecoration(SpaceDecoration())

        triviaGameViewModel.getActiveSubCategories()
        triviaGameViewModel.subCategoriesState.getState().observe(viewLifecycleOwner) {
            // Only a state that has not been consumed yet is applied, so a value replayed to a new
            // observer does not reload the adapter twice.
            if (it.consume() != null) {
                val subCategories = it.data
                subCategoryAdapter?.setSubCategories(subCategories)
                if ((subCategories?.size ?: 0) > 0)
                {
                    recyclerView?.visibility = View.VISIBLE
                    emptyStateLayout?.visibility = View.GONE
                }
            }
        }

        programmaticTriviaGameViewModel.stateFactory.getState().observe(viewLifecycleOwner) {
            if (it.consume() != null) {
                // Only a game built from a template reacts here: its template id is handed to
                // TriviaGameViewModel before the game popup opens. Mission and other sources are
                // ignored.
                when (val dataToUse = it.data) {
                    is ProgrammaticTriviaGameViewModel.TriviaGameSource.TriviaGameFromTemplate -> {
                        triviaGameViewModel.templateId = dataToUse.templateId
                        showTriviaGamePopup()
                    }
                    ProgrammaticTriviaGameViewModel.TriviaGameSource.TriviaGameFromMission -> {

                    }
                    else -> {

                    }
                }
            }
        }

        triviaGameViewModel.subCategoryEvent.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                val fragment = this@TriviaGameSelectSubCategoriesFragment
                // The pair's first value decides whether the purchase popup opens. Its second
                // value is the subcategory whose name and image fill the popup.
                if (first) {
                    val params = mapOf(
                        "ctaCallback1" to fragment::clickSpecificSubcategoryPackage,
                        "ctaCallback2" to fragment::clickPremiumPackage,
                        "subCategoryName" to second.name,
                        "subCategoryImage" to second.imageUrl
                    )
                    GamePopup.Builder(fragment.requireContext(), R.style.GamePopupTheme)
                        .setLayout(R.layout.popup_subcategory_purchase)
                        .prepare()
                        .setParams(params)
                        .show()
                }
            }
        }

        // The purchase flow passed to purchasePremiumPack or purchaseSubcategory comes back here
        // and selects the success handler.
        billingViewModel.purchaseEvents.observe(viewLifecycleOwner) { event ->
            when (val content = event.getContentIfNotHandled()) {

                is BillingViewModel.PurchasesFlows.PremiumPackFromProfile -> {
                    onSuccessfulPremiumPurchase()
                }

                is BillingViewModel.PurchasesFlows.SubcategoryPurchase -> {
                    onSuccessfulSubcategoryPurchase()
                }

                else -> {
                    Timber.d("No purchase flow")
                }
            }
        }

        // Every emission of coinCount is handled as a failed purchase, which logs an event and
        // shows a toast.
        billingViewModel.coinCount.observe(viewLifecycleOwner){
            onFailurePurchase()
        }

        billingViewModel.premiumPackage.observe(viewLifecycleOwner) {
            subCategoryAdapter?.setHasPremiumPackage(it)
            subCategoryAdapter?.notifyDataSetChanged()
        }

        billingViewModel.subcategoryPurchased.observe(viewLifecycleOwner) {
            subCategoryAdapter?.setSubCategoriesPurchased(getIapSubCategories())
            subCategoryAdapter?.notifyDataSetChanged()
        }

        // The picks are saved before the game popup opens, and the notification permission prompt
        // is requested last.
        continueButton?.setSafeOnClickListener {
            triviaGameViewModel.saveSubCategoriesPickedAndLaunch()
            showTriviaGamePopup()
            mainActivityViewModel.showNotificationPermissionPopupIfNeeded()
        }
    }

    /**
     * A null preferences object makes the !! throw, which is caught like any read error, so
     * callers always get a mutable list and never null. An empty list means nothing has been
     * bought.
     */
    private fun getIapSubCategories(): MutableList<String> {
        val iapSubCategories: MutableList<String> = try {
            val storedSubCategories: MutableList<String>? = userPreferences?.let {
                PreferenceHelper.getObject(
                        it,
                        "IAP_SUB_CATEGORIES",
                        SharedPreferencesGlobalKeysHelper.getStringListType()!!
                )
            }
            // Reaching this line with a null list throws, which sends control to the catch and
            // yields an empty list.
            storedSubCategories!!
        } catch (e: Exception) {
            Timber.e("ERROR: getting iap subcaetegories purchases")
            ArrayList()
        }
        return iapSubCategories
    }
    /**
     * Rewrites the whole stored list with the new id appended. The list is not checked for
     * duplicates, so buying the same id twice stores it twice. The commit is synchronous, so the
     * next getIapSubCategories call sees the new entry.
     */
    private fun addIapSubCategory(subcategoryId: String) {
        val iapSubCategories = getIapSubCategories()
        iapSubCategories.add(subcategoryId)

        userPreferences?.run {
            edit(commit = true) {
                // The value written is the list's toString form, for example "[a, b]".
                putString("IAP_SUB_CATEGORIES", iapSubCategories.toString())
            }
        }
    }


    private fun clickPremiumPackage() {
        requireContext().getActivity()?.let {
            billingViewModel.purchasePremiumPack(it, BillingViewModel.PurchasesFlows.PremiumPackFromProfile)
        }
    }

    private fun clickSpecificSubcategoryPackage() {
        // getContent is used instead of getContentIfNotHandled because the observer in initUI has
        // already handled this event. The popup's subcategory is read back from it.
        triviaGameViewModel.subCategoryEvent.value?.getContent()?.second?.let { subCategory ->
            requireContext().getActivity()?.let {
                billingViewModel.purchaseSubcategory(it, BillingViewModel.PurchasesFlows.SubcategoryPurchase, subCategory.id)
            }
            // After a purchase starts, or when no activity is found, the method returns without
            // the toast. The toast shows only when no subcategory is available.
            return
        }
        CustomToast.show(requireContext(), "Failed loading category", ToastType.NEGATIVE)
    }

    private fun goPremium() {
        // Uses the fragment's lifecycleScope, not the view's. The coroutine waits eight seconds
        // off the main thread before the checks run.
        lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                delay(8000L)
            }
            val hasPremiumPackage = hasPremiumPackage

            // A missing creation time defaults to now, which gives 0 days and suppresses the
            // popup.
            val userCreatedAt = userPreferences?.getLong("USER_CREATED_AT", DateTime().millis) ?: DateTime().millis

            val goPremiumChecksCount = cachePreferences?.getLong("SEEN_GO_PREMIUM_POPUP_LAST_TS", 0L)
            // Despite its name, this holds the time the popup was last seen; 0 is used when it was
            // never recorded.
            val isPremiumPopupDelayed = DateTimeUtils.isWithinDay(goPremiumChecksCount)

            // If the first order of arguments throws, the reversed order is tried, and 0 is used
            // when both fail. Example: an account created 3 days ago gives 3, which passes the >=
            // 2 check below.
            val daysFromUserCreation = try {
                Math.abs(DateTimeUtils.daysBetween(DateTime(userCreatedAt), DateTime()))
            } catch (th: Throwable) {
                try {
                    Math.abs(DateTimeUtils.daysBetween(DateTime(), DateTime(userCreatedAt)))
                } catch (th: Throwable) {
                    0
                }
            }
            if (daysFromUserCreation >= 2 && !hasPremiumPackage && !isPremiumPopupDelayed) {
                // The timestamp is saved before the popup is shown, so closing the app right after
                // still counts as seen.
                cachePreferences?.run {
                    edit(commit = true) {
                        putLong("SEEN_GO_PREMIUM_POPUP_LAST_TS", DateTime().millis)
                    }
                }
                val fragment = this@TriviaGameSelectSubCategoriesFragment
                // Closing the upsell asks the main activity to show the daily mission popup next.
                val dismissCallback = {
                    mainActivityViewModel.popupEvent.value = LiveDataEvent(MainActivityViewModel.PopupSwitcher.ShowDailyMissionPopup)
                }
                val params = mapOf(
                    "ctaCallback" to fragment::clickPremiumPackage,
                    "dismissCallback" to dismissCallback
                )
                GamePopup.Builder(requireContext())
                    .setLayout(R.layout.popup_go_premium)
                    .setDismissibleCallbacks(params)
                    .show()
            }
        }
    }

    fun onFailurePurchase() {
        AnalyticsLogger.logEvents(
            listOf(mapOf(
                "provider" to "firebase",
                "eventName" to "purchase_failure",
                "params" to  mapOf(
                    "screen" to "subcategories_selection"
                )
            )))

        // requireContext throws if the fragment is detached by the time this runs, and that
        // exception is caught and logged instead of crashing.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                CustomToast.show(requireContext(), "Package Purchase Failed!", ToastType.NEGATIVE)

            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }


    fun onSuccessfulPremiumPurchase() {
        // logFirstTimeEvents receives the context, unlike logEvents in onFailurePurchase.
        AnalyticsLogger.logFirstTimeEvents(listOf(mapOf(
            "provider" to "firebase",
            "eventName" to "purchase_big",
            "params" to  mapOf(
                "screen" to "subcategories_selection"
            )
        )), requireContext())

        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The popup's call-to-action opens the profile screen with its tab argument set to
                // "lifetime".
                val ctaCallback = {
                    findNavController().navigate( R.id.profileFragment, Bundle().apply {
                        putString("tab", "lifetime")
                    })
                }
                GamePopup.Builder(requireContext())
                    .setLayout(R.layout.popup_premium_package_purchased)
                    .setCallbacks(mapOf("ctaCallback" to ctaCallback))
                    .prepare()
                    .show()

                // The premium flag is applied to the adapter after 3000 ms.
                refreshAdapter(
                    subCallback = { subCategoryAdapter?.setHasPremiumPackage(true)},
                    delayMillis = 3000
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun onSuccessfulSubcategoryPurchase() {
        // The bought subcategory is taken from the last subCategoryEvent, which is the one whose
        // popup started this purchase.
        val purchasedSubCategory = triviaGameViewModel.subCategoryEvent.value?.getContent()?.second
        AnalyticsLogger.logFirstTimeEvents(listOf(mapOf(
            "provider" to "firebase",
            "eventName" to "purchase_medium",
            "params" to  mapOf(
                "screen" to "subcategories_selection",
                "id" to purchasedSubCategory?.id,
                "name" to purchasedSubCategory?.name
            )
        )), requireContext())

        // The id is stored before the refresh, so the refresh callback re-reads the list with the
        // new id in it.
        purchasedSubCategory?.id?.let { addIapSubCategory(it) }
        CustomToast.show(requireContext(), "Package Purchased!", ToastType.SUCCESS)

        refreshAdapter(
            subCallback = { subCategoryAdapter?.setSubCategoriesPurchased(getIapSubCategories())},
            delayMillis = 0
        )

    }

    fun showTriviaGamePopup() {
        val triviaGamePopupFragment = TriviaGamePopupFragment.newInstance()
        // The dialog is a child of this fragment, so it goes away with it. The tag names it in
        // childFragmentManager.
        triviaGamePopupFragment.show(childFragmentManager, "trivia_game_popup_fragment")
    }

    /**
     * Does nothing when the current subcategory state holds no data. Otherwise it runs subCallback
     * first and then sets the same list on the adapter again, so the change made by the callback
     * is shown. Work started here is cancelled when the view is destroyed, and errors are logged.
     */
    fun refreshAdapter(subCallback: () -> Unit, delayMillis: Long) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            delay(delayMillis) // Adjust the delay as needed
            try {
                withContext(Dispatchers.Main) {
                    val subCategories =
                        triviaGameViewModel.subCategoriesState.getState().value?.data
                    subCategories?.let {
                        subCallback()
                        subCategoryAdapter?.setSubCategories(subCategories)
                    }
                }
            } catch (vt: Throwable) {
                Timber.e(vt)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        userPreferences = PreferenceHelper.getPreferences(requireContext(), "user_preferences")
        cachePreferences = PreferenceHelper.getPreferences(requireContext(), "cache_preferences")
        triviaViewSelectSubcategoriesLayout = inflater.inflate(R.layout.fragment_trivia_game_select_subcategories, container, false) as ConstraintLayout
        // The previous selection is cleared before the argument's subcategory is toggled on. Doing
        // it the other way round would wipe that preselection.
        triviaGameViewModel.calculatePowerUp(requireContext())
        // clean last subcategories selected
        triviaGameViewModel.clearSelectedSubCategories()
        arguments?.getString("triviaSubCategoryId")?.let {
            triviaGameViewModel.toggleSubCategory(it)
        }
        initUI()
        // The arguments are cleared after initUI, so a recreated view does not toggle the same
        // subcategory again.
        arguments?.clear()
        goPremium()
        super.onCreateView(inflater, container, savedInstanceState)

        AnalyticsLogger.logEvents(
            listOf(mapOf(
                "provider" to "firebase",
                "eventName" to "play_screen_loaded",
            ))
        )

        return triviaViewSelectSubcategoriesLayout
    }

    /**
     * Returns null, so this screen supplies no navigation directions.
     */
    override fun getNavDirections(): NavDirections? {
        return null
    }
    companion object {
        private val TAG =  TriviaGameSelectSubCategoriesFragment::class.java.simpleName
    }
}
