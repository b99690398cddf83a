/*
 * Builds the scrollable missions screen and sends the user to trivia games or purchase flows.
 * onCreateView inflates the layout, fills the fields that the add and shimmer helpers use, and
 * ties observers for navigation and billing events to the view's lifecycle. Navigation events
 * either open a trivia deep link or show a locked-content popup whose buttons start purchases
 * through the billing view model. When a premium pack purchase succeeds, the missions data is
 * refreshed. The time helpers format how long remains until the daily and weekly boundaries held
 * by the missions view model.
 */
package live.trivia.missions

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.fragment.findNavController
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import live.trivia.R
import live.trivia.billing.BillingViewModel
import live.trivia.databinding.MissionStarsBinding
import live.trivia.databinding.TopSummaryMissionBinding
import live.trivia.entities.SubCategory
import live.trivia.popups.GamePopup
import live.trivia.utils.DateTimeUtils
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.getActivity
import live.trivia.utils.liveData.refresh
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

open class MissionsTab: Fragment() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments there share the
     * same missions state.
     */
    protected val missionsViewModel by sharedViewModel<MissionsViewModel>()
    private val billingViewModel by sharedViewModel<BillingViewModel>()

    /**
     * These are set in onCreateView and cleared in onDestroyView. The private setters let
     * subclasses read them but not replace them.
     */
    protected var scrollView: ScrollView? = null
        private set
    protected var missionsContainer: LinearLayout? = null
        private set
    protected var shimmerLayout: ShimmerFrameLayout? = null
        private set

    /**
     * Builds a deep link to the trivia tab, with the subcategory id added as a final path segment
     * when one is given, and navigates with it.
     */
    private fun navigateToTriviaScreen(selectedSubCategory: String? = null) {
        val uri =
            if (selectedSubCategory != null) "https://quiz-app.example/trivia_tab_fragment/$selectedSubCategory" else "https://quiz-app.example/trivia_tab_fragment"
        NavDeepLinkRequest.Builder
            .fromUri(Uri.parse(uri))
            .build()
            .also { request ->
                findNavController().navigate(request)
            }
    }

    private fun missionsNavigate(navigation: MissionsNavigation) {
        when (navigation) {
            is MissionsNavigation.NoSubCategoryTriviaGame -> {
                navigateToTriviaScreen()
            }
            is MissionsNavigation.SubCategoryTriviaGame -> {
                val selectedSubcategoryId = navigation.subCategoryId
                navigateToTriviaScreen(selectedSubcategoryId)
            }
            is MissionsNavigation.LockedCategoryTriviaGame -> {
                val selectedSubCategory = navigation.subCategory
                val ctaCallBack: () -> Unit = {
                    purchaseSubcategory(selectedSubCategory)
                }
                val ctaCallBack2: () -> Unit = {
                    clickPremiumPackage()
                }
                val customLockedCategoryMap =
                    mapOf("ctaCallback1" to ctaCallBack, "ctaCallback2" to ctaCallBack2, "subCategoryName" to selectedSubCategory.name, "subCategoryImage" to selectedSubCategory.imageUrl)

                // The popup cannot be cancelled, so it has to be closed through its own layout.
                // Its two buttons either buy this subcategory or start the premium pack purchase.
                // Name and image are passed by string key.
                GamePopup.Builder(requireContext(), R.style.LightBackgroundDialogTheme).setLayout(
                    R.layout.mission_locked_category_layout
                ).setNotCancelable()
                    .asLockedCategoryPopup(customLockedCategoryMap).createAndShow()
            }
            is MissionsNavigation.LockedAvatar -> {
                val ctaCallBack: () -> Unit = {
                    clickPremiumPackage()
                }
                val customLockedAvatarMap =
                    mapOf("ctaCallback" to ctaCallBack)

                GamePopup.Builder(requireContext(), R.style.LightBackgroundDialogTheme).setLayout(
                    R.layout.mission_locked_avatar_layout
                ).setNotCancelable()
                    .asLockedAvatarPopup(customLockedAvatarMap).createAndShow()
            }
        }
    }

    fun onFailurePurchase() {
        // Logs a purchase_failure event tagged with the missions screen, then shows a negative
        // toast.
        AnalyticsLogger.logEvents(
            listOf(
                mapOf(
                    "provider" to "firebase",
                    "eventName" to "purchase_failure",
                    "params" to mapOf("screen" to "missions")
                )
            )
        )
        // requireContext throws if the fragment is no longer attached. The catch logs that case
        // instead of letting it crash.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                CustomToast.show(requireContext(), "Package Purchase Failed!", ToastType.NEGATIVE)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun onSuccessfulPurchase() {
        AnalyticsLogger.logFirstTimeEvents(
            listOf(
                mapOf(
                    "provider" to "firebase",
                    "eventName" to "purchase_big",
                    "params" to mapOf("screen" to "missions")
                )
            ),
            requireContext()
        )
        CoroutineScope(Dispatchers.Main).launch {
            try {
                CustomToast.show(requireContext(), "Package Purchased!", ToastType.SUCCESS)
                // Waits 2000 ms after the toast before refreshing the three missions live data
                // sources.
                delay(2000)
                // The inner try logs refresh failures separately, so a failed refresh is not mixed
                // up with a toast failure.
                try {
                    missionsViewModel.missionsLiveData.refresh()
                    missionsViewModel.missionsEvent.refresh()
                    missionsViewModel.activeMissionsLiveData.refresh()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun clickPremiumPackage() {
        // If getActivity yields null, nothing happens. Only this PremiumPackFromProfile flow leads
        // to onSuccessfulPurchase in the observer set up in onCreateView.
        requireContext().getActivity()?.let { billingViewModel.purchasePremiumPack(it, BillingViewModel.PurchasesFlows.PremiumPackFromProfile) }
    }

    protected fun addDivider() {
        // Adds a full-width divider tinted grey_2 to the end of the container.
        ImageView(context).also { view ->
            resources.getDrawable(R.drawable.mission_divider).also {
                it.setTint(
                    resources.getColor(
                        R.color.grey_2
                    )
                )
                view.setImageDrawable(it)
            }
            view.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            missionsContainer!!.addView(view)
        }
    }

    protected open fun addMission(mission: MissionViewHolder) {
        MissionStarsBinding.inflate(layoutInflater).also { binding ->
            binding.progressBar.progress = 3
            binding.progressBar.max = 100
            binding.viewModel = missionsViewModel
            binding.missionViewHolder = mission
            binding.starsBinding = binding

            // The star count from the prize is shown only for missions whose schedule is weekly or
            // daily.
            if ((mission.meta as? Mission)?.schedule == "weekly" || (mission.meta as? Mission)?.schedule == "daily") {
                binding.countText.text = (mission.meta as? Mission)?.prize?.stars.toString()
            }

            missionsContainer!!.addView(binding.root)

            // Unlike the safe casts above, this cast throws if meta is not a Mission.
            val missionId = ((mission as MissionViewHolder).meta as Mission).id
            // A mission with a null or empty id is still shown but is not registered in
            // bindingsByTitle.
            if (missionId.isNullOrEmpty()) return@addMission

            // Stores the binding in the view model's map under the mission id, so the view model
            // can reach this row's views.
            missionsViewModel.bindingsByTitle[missionId] = binding
        }
    }

    protected fun addEmptyView() {
        // Inflating with a null root means the XML root's layout params are not applied, so
        // addView gives it the container's defaults.
        val view = layoutInflater.inflate(R.layout.empty_missions_text, null)
        missionsContainer!!.addView(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The fields must be set before addDivider, which dereferences missionsContainer with !!.
        scrollView = inflater.inflate(R.layout.fragment_missions_tab, container, false) as ScrollView
        missionsContainer = scrollView!!.findViewById<View>(R.id.missions_container) as LinearLayout
        shimmerLayout = missionsContainer!!.findViewById(R.id.shimmer_layout)
        addDivider()

        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and cannot touch the nulled fields.
        missionsViewModel.navigationEvent.observe(
            this.viewLifecycleOwner,
            {
                try {
                    // Navigation runs only when getContentIfNotHandled yields content. Any failure
                    // is logged rather than rethrown.
                    it.getContentIfNotHandled()?.let { navigation -> missionsNavigate(navigation) }
                } catch (e: Throwable) {
                    Timber.e("missions navigate failed - $e")
                }
            }
        )

        billingViewModel.purchaseEvents.observe(
            this.viewLifecycleOwner,
            {
                // A purchase event whose flow is anything other than PremiumPackFromProfile is
                // only logged.
                when (it.getContentIfNotHandled()) {
                    is BillingViewModel.PurchasesFlows.PremiumPackFromProfile -> onSuccessfulPurchase()
                    else -> Timber.d("No purchase flow")
                }
            }
        )

        billingViewModel.coinCount.observe(
            this.viewLifecycleOwner,
            {
                // Every coinCount value delivered to this observer runs the failure path: the
                // analytics event and the negative toast.
                onFailurePurchase()
            }
        )

        return scrollView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, helpers that use !! on these fields throw until onCreateView runs again.
        missionsContainer = null
        scrollView = null
        shimmerLayout = null
    }

    protected open fun addMissionSummary(missionSummary: MissionSummaryViewHolder) {
        TopSummaryMissionBinding.inflate(layoutInflater).also { binding ->
            binding.summaryViewHolder = missionSummary
            binding.invalidateAll()
            // Index 0 puts the summary above the divider and every mission row.
            missionsContainer!!.addView(binding.root, 0)
        }
    }

    protected fun showShimmer() {
        // This also removes the divider and any mission rows.
        missionsContainer!!.removeAllViews()
        val view = layoutInflater.inflate(R.layout.mission_shimmer_item_view, null)
        missionsContainer!!.addView(view)
        // The old shimmer view was removed above, so the field is looked up again to point at the
        // newly inflated one.
        shimmerLayout = missionsContainer!!.findViewById(R.id.shimmer_layout)
    }

    fun purchaseSubcategory(selectedSubcategory: SubCategory) {
        // Starts the SubcategoryPurchase flow for this subcategory's id. The purchaseEvents
        // observer does not treat this flow as a premium success.
        requireContext().getActivity()?.let { context ->
            billingViewModel.purchaseSubcategory(
                context,
                BillingViewModel.PurchasesFlows.SubcategoryPurchase,
                selectedSubcategory.id
            )
        }
    }

    /**
     * Formats the time from now (UTC) until startOfDaily using only hours and minutes. For
     * example, 2h 5m gives "2H 5M", 3h 0m gives "3H", 45m gives "45M", and under a minute gives
     * "". Each part is added only when it is positive.
     */
    protected fun getTimeUntilReset(): String {
        val now = DateTime.now(DateTimeZone.forID("UTC")).toDate()
        val later = missionsViewModel.startOfDaily
        val interval = DateTimeUtils.periodBetween(now, later)
        var timeUntilReset = ""

        if (interval.hours > 0) {
            timeUntilReset += "${interval.hours}H"
        }
        // The space is needed only when both parts are present.
        if (interval.hours > 0 && interval.minutes > 0) {
            timeUntilReset += " "
        }
        if (interval.minutes > 0) {
            timeUntilReset += "${interval.minutes}M"
        }

        return timeUntilReset
    }

    /**
     * Formats the time until startOfWeekly as days, hours and minutes. For example, 2 days, 3
     * hours and 15 minutes gives "2D 3H 15M". Parts that are zero or negative are left out.
     */
    protected fun getTimeUntilEnd(): String {
        val now = DateTime.now(DateTimeZone.forID("UTC")).toDate()
        // The week's end must be set here, or this throws.
        val later = missionsViewModel.startOfWeekly!!
        val interval = DateTimeUtils.periodBetween(now, later)
        var timeUntilEnd = ""

        if (interval.days > 0) {
            timeUntilEnd += "${interval.days}D "
        }
        if (interval.hours > 0) {
            timeUntilEnd += "${interval.hours}H"
        }
        if (interval.minutes > 0) {
            timeUntilEnd += " ${interval.minutes}M"
        }

        return timeUntilEnd
    }
}
