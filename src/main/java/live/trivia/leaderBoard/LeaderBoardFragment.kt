/*
 * Shows a weekly leaderboard screen with a horizontal subcategory list, the player rows for the
 * selected subcategory, a countdown to the next refresh, and a banner ad that is skipped when any
 * of three purchase flags is stored. Data comes from three LeaderBoardViewModel state holders
 * observed in onStart. The subcategory list fills the top list, the selected-subcategory state
 * sets the title and triggers loadLeaderboard, and the resulting records fill the lower list. Row
 * clicks return through a SingleLiveEvent and open a locked-category popup that starts a
 * BillingViewModel purchase. The shared game-end listener is installed in onResume and cleared in
 * onPause and onDestroyView.
 */
package live.trivia.leaderBoard

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdSize
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.ExperimentalCoroutinesApi
import live.trivia.BaseFragment
import live.trivia.R
import live.trivia.ads.banner.NonGameBannerAd
import live.trivia.base.ViewModelStateFactory
import live.trivia.billing.BillingViewModel
import live.trivia.entities.SubCategory
import live.trivia.leaderBoard.entities.PlayerRecord
import live.trivia.popups.GamePopup
import live.trivia.triviaGame.triviaMaker.TriviaGamePopupFragment
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.getActivity
import live.trivia.utils.liveData.SingleLiveEvent
import live.trivia.utils.observeInFragment
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.sharedPreferences.SharedPreferencesGlobalKeysHelper
import live.trivia.utils.ui.recyclerView.WrapContentLinearLayoutManager
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapter
import live.trivia.utils.ui.recyclerView.delgateAdapter.DiffCallback
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LeaderBoardFragment : BaseFragment() {

    private var subCategoryShimmer: ShimmerFrameLayout? = null
    private var titleText: TextView? = null
    private var refreshText: TextView? = null
    /**
     * Passed to each LeaderBoardViewHolder as currentPlayerId. It falls back to the literal
     * "ERROR" when no id is stored.
     */
    private var currentUserId: String? = null

    private var bannerAd: NonGameBannerAd? = null
    private var adContainer: RelativeLayout? = null
    /**
     * Computed once per onCreateView, so a purchase made while the view exists does not remove the
     * ad until the view is rebuilt.
     */
    private var adsHidden: Boolean = false
    /**
     * Each getter reads preferences on every access and yields false while preferences is still
     * null, because null == true is false.
     */
    private val hasHintsPackage: Boolean
        get() = preferences?.getBoolean("HAS_HINTS_PACKAGE", false) == true
    private val hasNoAdsPackage: Boolean
        get() = preferences?.getBoolean("HAS_NO_ADS_PACKAGE", false) == true
    private val hasPremiumPackage: Boolean
        get() = preferences?.getBoolean("HAS_PREMIUM_PACKAGE", false) == true
    private var preferences: SharedPreferences? = null

    /**
     * Assigned in initUI during onCreateView and first observed in onStart, which the lifecycle
     * runs after onCreateView.
     */
    private lateinit var liveLeaderBoardItem: SingleLiveEvent<LeaderBoardAction>
    /**
     * Koin's viewModel() scopes this instance to the fragment, while sharedViewModel() below
     * shares one instance with the host activity.
     */
    private val leaderBoardViewModel: LeaderBoardViewModel by viewModel()
    private val triviaGameViewModel: TriviaGameViewModel by sharedViewModel()
    private val billingViewModel: BillingViewModel by sharedViewModel()

    private var navDirections: NavDirections? = null

    /**
     * Stops a second onStart from adding duplicate observers. It is reset in onDestroyView so a
     * rebuilt view observes again with its new viewLifecycleOwner.
     */
    private var observersAdded: Boolean = false

    private var rootView: View? = null
    private var leaderBoardList: RecyclerView? = null
    private var playerAdapter: DelegateAdapter<PlayerRecord>? = null

    private var leaderBoardShimmer: ShimmerFrameLayout? = null

    private var subCategoryList: RecyclerView? = null
    private var subCategoryAdapter: DelegateAdapter<SubCategory>? = null

    override fun getNavDirections(): NavDirections? = navDirections

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If this yields null, onCreate returns before the dismiss listener is registered.
        // currentUserId must be set here, before onCreateView builds the view holder.
        currentUserId = PreferenceHelper.getPreferences(requireContext(), "user_preferences")
            .getString("CURRENT_USER_ID", "ERROR") ?: return

        // Gives the view model a callback that opens the trivia game popup in this fragment's
        // child fragment manager.
        leaderBoardViewModel.onDismiss = { showTriviaGamePopup() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Subcategories are requested only on a fresh start; a restored fragment keeps the state
        // its view model already holds.
        if (savedInstanceState == null) {
            leaderBoardViewModel.loadSubCategories()
        }

        rootView = inflater.inflate(R.layout.fragment_leader_board, container, false)

        // Must be assigned before adsHidden and initUI, since the package getters and
        // subCategoriesPurchased read it.
        preferences = PreferenceHelper.getPreferences(requireContext(), "user_preferences")
        adsHidden = hasPremiumPackage || hasNoAdsPackage || hasHintsPackage

        AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "leader_board_screen_loaded")))

        initUI()

        return rootView
    }

    @ExperimentalCoroutinesApi
    override fun onStart() {
        super.onStart()
        if (observersAdded) return
        observersAdded = true
        // handleCategoryState calls loadLeaderboard, which drives playerRecordsState, so selecting
        // a subcategory chains into the player list.
        leaderBoardViewModel.selectedSubCategoryState.getState().observe(viewLifecycleOwner) { handleCategoryState(it) }
        leaderBoardViewModel.playerRecordsState.getState().observe(viewLifecycleOwner) { handlePlayerRecordsState(it) }
        leaderBoardViewModel.subCategoriesState.getState().observe(viewLifecycleOwner) { handleSubCategoryState(it) }
        observeInFragment(liveLeaderBoardItem) { action ->
            when (action) {
                is LeaderBoardAction.LeaderboardChallengeClicked -> {
                    AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "leader_board_challenge_clicked")))
                    openLockedCategoryPopup(action.subcategory)
                }
            }
        }

        // Rebinds every row after a subcategory purchase so the view holders call
        // subCategoriesPurchased again and see the new list.
        billingViewModel.subcategoryPurchased.observe(viewLifecycleOwner) {
            playerAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener keeps a destroyed view from being asked to refresh after a game
        // ends.
        triviaGameViewModel.onGameEndListener = null
        observersAdded = false
    }

    override fun onPause() {
        super.onPause()
        triviaGameViewModel.onGameEndListener = null
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so a game that ends while this screen is resumed reloads the
        // leaderboard.
        triviaGameViewModel.onGameEndListener = { leaderBoardViewModel.refreshLeaderboard() }
    }

    private fun initUI() {
        this.subCategoryShimmer = rootView?.findViewById(R.id.sub_category_shimmer)
        this.leaderBoardShimmer = rootView?.findViewById(R.id.leader_board_shimmer)
        this.titleText = rootView?.findViewById(R.id.title_text)
        this.refreshText = rootView?.findViewById(R.id.refresh_text)
        // Computed once when the view is built and not updated while the screen stays open.
        refreshText?.text = getNextRefreshText()
        liveLeaderBoardItem = SingleLiveEvent()
        this.subCategoryList = rootView?.findViewById(R.id.leader_board_sub_category_list)
        subCategoryAdapter = DelegateAdapter.Builder<SubCategory>()
            .addViewHolder(LeaderBoardSubcategoryViewHolder(leaderBoardViewModel))
            .setDiffCallback(DiffCallback<SubCategory>())
            .build()

        subCategoryList?.adapter = subCategoryAdapter
        subCategoryList?.let {
            it.layoutManager =
                WrapContentLinearLayoutManager(requireContext()).apply { orientation = RecyclerView.HORIZONTAL }
        }

        leaderBoardList = rootView?.findViewById(R.id.leader_board_list)
        // The view holder gets subCategoriesPurchased as a function reference, so purchases are
        // read when rows bind. hasPremiumPackage, by contrast, is passed as a value read now.
        playerAdapter = DelegateAdapter.Builder<PlayerRecord>()
            .addViewHolder(
                LeaderBoardViewHolder(
                    currentPlayerId = currentUserId,
                    actionLiveData = liveLeaderBoardItem,
                    triviaGameViewModel = triviaGameViewModel,
                    leaderBoardViewModel = leaderBoardViewModel,
                    hasPremiumPackage = hasPremiumPackage,
                    getSubCategoriesPurchased = ::subCategoriesPurchased,
                )
            )
            .setDiffCallback(DiffCallback<PlayerRecord>())
            .build()


        leaderBoardList?.adapter = playerAdapter
        leaderBoardList?.let { it.layoutManager = WrapContentLinearLayoutManager(requireContext()) }
        adContainer = rootView?.findViewById(R.id.adViewContainer)
        bannerAd = context?.let { NonGameBannerAd(it, AdSize.BANNER) }
        bannerAd?.adContainerView = adContainer

        // Android throws when adding a view that already has a parent, so any earlier container is
        // emptied first.
        if (bannerAd?.adView?.parent != null) {
            (bannerAd?.adView?.parent as RelativeLayout).removeAllViews()
        }

        if (adsHidden.not()) {
            (bannerAd?.adContainerView as RelativeLayout).addView(
                bannerAd?.adView
            )
            bannerAd?.loadAd()
        }
    }

    /**
     * Acts only when loading is finished, there is no error, and consume() returned a subcategory.
     * It then sets the title and requests that subcategory's leaderboard by id.
     */
    private fun handleCategoryState(state: ViewModelStateFactory.State<SubCategory>) {
        val subCategory = state.consume()
        if (!state.isLoading && state.error == null && subCategory != null) {
            titleText?.text = "Weekly ${subCategory.name} Leaderboard"
            leaderBoardViewModel.loadLeaderboard(subCategory.id)
        }
    }

    private fun handlePlayerRecordsState(state: ViewModelStateFactory.State<List<PlayerRecord>>) {
        val records = state.consume()
        // Branches are tried in order and the first match wins. A state with data that is flagged
        // consumed therefore shows its data even if isLoading is also set. With an error and no
        // consumed data, no branch runs and the views keep their current state.
        when {
            state.data != null && state.consumed -> {
                leaderBoardList?.visibility = View.VISIBLE
                leaderBoardShimmer?.stopShimmer()
                leaderBoardShimmer?.visibility = View.GONE

                playerAdapter?.submitList(state.data ?: emptyList())
            }

            state.isLoading -> {
                // INVISIBLE rather than GONE keeps the list's layout space while the shimmer
                // plays.
                leaderBoardList?.visibility = View.INVISIBLE
                leaderBoardShimmer?.startShimmer()
                leaderBoardShimmer?.visibility = View.VISIBLE
            }

            // Uses the value returned by consume() rather than state.data.
            state.error == null && records != null -> {
                leaderBoardList?.visibility = View.VISIBLE
                leaderBoardShimmer?.stopShimmer()
                leaderBoardShimmer?.visibility = View.GONE
                playerAdapter?.submitList(records)
            }
        }
    }


    /**
     * Follows the same branch order and rules as handlePlayerRecordsState, but for the subcategory
     * strip.
     */
    private fun handleSubCategoryState(state: ViewModelStateFactory.State<List<SubCategory>>) {
        val subCategories = state.consume()
        when {
            state.data != null && state.consumed -> {
                subCategoryList?.visibility = View.VISIBLE
                subCategoryShimmer?.stopShimmer()
                subCategoryShimmer?.visibility = View.GONE
                subCategoryAdapter?.submitList(state.data ?: emptyList())
            }

            state.isLoading -> {
                subCategoryShimmer?.visibility = View.VISIBLE
                subCategoryShimmer?.startShimmer()
                subCategoryList?.visibility = View.INVISIBLE
            }

            state.error == null && subCategories != null -> {
                subCategoryList?.visibility = View.VISIBLE
                subCategoryShimmer?.stopShimmer()
                subCategoryShimmer?.visibility = View.GONE
                subCategoryAdapter?.submitList(subCategories)
            }
        }
    }

    private fun subCategoriesPurchased(): List<String> {
        // Any exception, including the !! failing when preferences is null or nothing is stored
        // under the key, is logged and turned into an empty list.
        val iapSubCategories: List<String> = try {
            preferences?.let {
                PreferenceHelper.getObject<List<String>>(
                    it,
                    "IAP_SUB_CATEGORIES",
                    SharedPreferencesGlobalKeysHelper.getStringListType()!!
                )
            }!!
        } catch (e: Exception) {
            Timber.e("ERROR: getting iap subcaetegories purchases")
            mutableListOf()
        }
        return iapSubCategories
    }

    // Time left until the next Friday 10:00 UTC
    private fun getNextRefreshText(): String {
        val utcTimeZone = TimeZone.getTimeZone("UTC")
        val currentDate = Calendar.getInstance(utcTimeZone)
        val targetDate = currentDate.clone() as Calendar
        // Steps forward a day at a time until Friday. This takes zero steps on a Friday and at
        // most six otherwise.
        while (targetDate.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            targetDate.add(Calendar.DAY_OF_YEAR, 1)
        }
        // Pins the target to 10:00:00.000 UTC on that Friday.
        targetDate.set(Calendar.HOUR_OF_DAY, 10)
        targetDate.set(Calendar.MINUTE, 0)
        targetDate.set(Calendar.SECOND, 0)
        targetDate.set(Calendar.MILLISECOND, 0)

        // Only on a Friday can the target already be past; after 10:00 it moves a week ahead. For
        // example, Friday 12:00 gives the next Friday 10:00, which shows 6 days and 22 hours.
        if (currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            if (currentDate.after(targetDate)) {
                targetDate.add(Calendar.DAY_OF_YEAR, 7)
            }
        }

        // Integer division drops remainders and minutes are never shown. For example, Wednesday
        // 08:30 UTC is 49.5 hours before Friday 10:00, giving "2 Days, 1 Hours". Exactly Friday
        // 10:00:00.000 gives "0 Days, 0 Hours".
        val diffInMillis = targetDate.timeInMillis - currentDate.timeInMillis
        val days = diffInMillis / (1000 * 60 * 60 * 24)
        val hours = diffInMillis / (1000 * 60 * 60) % 24
        val formattedDate = "$days Days, $hours Hours"
        return "Next Refresh: $formattedDate"
    }

    private fun openLockedCategoryPopup(subCategory: SubCategory) {
        // The popup's first button starts a purchase of this subcategory and its second starts the
        // premium pack purchase.
        GamePopup.Builder(requireContext(), R.style.AppTheme)
            .setLayout(R.layout.cl_leader_board_locked_dialog)
            .setDismissable()
            .setParams(
                mapOf(
                    "ctaCallback1" to { purchaseSubCategory(subCategory) },
                    "ctaCallback2" to ::clickPremiumPackage,
                    "subCategoryName" to subCategory.name,
                    "subCategoryImage" to subCategory.imageUrl,
                )
            )
            .show()
    }

    /**
     * Public because the leaderboard view model calls it through onDismiss, set in onCreate.
     */
    fun showTriviaGamePopup() {
        TriviaGamePopupFragment
            .newInstance()
            .show(
                childFragmentManager,
                "trivia_game_popup_fragment"
            )
    }

    private fun clickPremiumPackage() {
        // If no activity can be found, no purchase flow starts, but the click is still logged
        // below.
        requireContext().getActivity()?.let {
            billingViewModel.purchasePremiumPack(
                it,
                BillingViewModel.PurchasesFlows.PremiumPackFromLeaderboard
            )
        }
        AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "leader_board_popup_iap_premium_clicked")))
    }

    private fun purchaseSubCategory(category: SubCategory) {
        // Same pattern as clickPremiumPackage, passing the subcategory id so billing knows which
        // item to buy.
        requireContext().getActivity()?.let {
            billingViewModel.purchaseSubcategory(
                it,
                BillingViewModel.PurchasesFlows.SubcategoryPurchaseFromLeaderboard,
                category.id
            )
        }
        AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "leader_board_popup_iap_category_clicked")))
    }

}
