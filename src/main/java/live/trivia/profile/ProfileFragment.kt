/*
 * Runs the profile screen: a list rendered by ProfileEpoxyController inside a recycler view, with
 * a loader and an error view switched by state from ProfileViewModel. onCreate reads the user id
 * and package flags from preferences, builds the controller and starts loading; onCreateView wires
 * the recycler and billing observers; onStart subscribes to view-model state. Purchase results
 * from BillingViewModel flow through onPurchaseSmallFlow or onPurchaseBigFlow to analytics, toasts
 * or a popup. The controller lives from onCreate to onDestroy, while view references live only
 * from onCreateView to onDestroyView.
 */
package live.trivia.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.airbnb.epoxy.EpoxyItemSpacingDecorator
import com.airbnb.epoxy.EpoxyRecyclerView
import com.google.gson.JsonObject
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.MainActivity
import live.trivia.R
import live.trivia.billing.BillingViewModel
import live.trivia.popups.GamePopup
import live.trivia.repositories.UserRepo
import live.trivia.utils.dpToPx
import live.trivia.utils.getActivity
import live.trivia.utils.KeyboardUtils
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.recyclerView.WrapContentLinearLayoutManager
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.inject
import timber.log.Timber

class ProfileFragment : Fragment(), OnProfileInnerActions {

	/**
	 * Null outside the view lifecycle, which turns the state observer's loader and error lookups
	 * into no-ops.
	 */
	private var rootLayout: ConstraintLayout? = null
	/**
	 * Kept across view recreation, so each new recycler in onCreateView gets the same controller
	 * and its models.
	 */
	private var epoxyController: ProfileEpoxyController? = null
	private var recyclerView: EpoxyRecyclerView? = null
	/**
	 * Sent as the key in the user update payload from onPackageSelected.
	 */
	private var userId: String? = null


	private val profileViewModel: ProfileViewModel by viewModel()
	private val billingViewModel: BillingViewModel by sharedViewModel()
	/**
	 * userRepo is first touched inside an IO coroutine, so SYNCHRONIZED lazy mode guards its
	 * creation across threads.
	 */
	private val userRepo: UserRepo by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val sharedPref = PreferenceHelper.getPreferences(requireContext(), "user_preferences")
		// A missing key yields the "ERROR" default rather than null, so only a null result reaches
		// the return, which leaves the controller unbuilt.
		userId = sharedPref.getString("CURRENT_USER_ID", "ERROR") ?: return
		val hasPremiumPackage = sharedPref.getBoolean("HAS_PREMIUM_PACKAGE", false)
		val hasNoAds = sharedPref.getBoolean("HAS_NO_ADS_PACKAGE", false)

		// The flags are read once here; later purchases change the button views directly through
		// updatePremiumButton and updateNoAdsButton.
		epoxyController =
			ProfileEpoxyController(userId!!, this, hasPremiumPackage, hasNoAds, billingViewModel)

		// Loading is started once per fragment instance, before any view exists; its results are
		// observed from onStart.
		profileViewModel.loadProfileActivity()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		rootLayout = inflater.inflate(R.layout.profile_index, container, false) as ConstraintLayout

		recyclerView = rootLayout?.findViewById(R.id.profile_recyclerview)

		recyclerView?.let { it.setItemViewCacheSize(it.childCount) }

		epoxyController?.let { recyclerView?.setController(it) }

		// The spacing is 10dp converted to pixels, for example 30 px at a density of 3.0.
		recyclerView?.addItemDecoration(
			EpoxyItemSpacingDecorator(
				requireContext().dpToPx(10f).toInt()
			)
		)

		recyclerView?.layoutManager = WrapContentLinearLayoutManager(requireContext())

		AnalyticsLogger.logEvents(
			listOf(
				mapOf(
					"provider" to "firebase",
					"eventName" to "profile_screen_loaded"
				)
			)
		)

		// An event whose getContentIfNotHandled result matches neither flow, including null, only
		// logs.
		billingViewModel.purchaseEvents.observe(viewLifecycleOwner, { event ->
			val flow = event.getContentIfNotHandled()
			if (flow is BillingViewModel.PurchasesFlows.NoAdsFromProfile) onPurchaseSmallFlow()
			else if (flow is BillingViewModel.PurchasesFlows.PremiumPackFromProfile) onPurchaseBigFlow()
			else Timber.d("No purchase flow")
		})

		// Every coinCount emission runs the failure path, whatever value it carries.
		billingViewModel.coinCount.observe(viewLifecycleOwner, {
			onFailurePurchase()
		})

		return rootLayout!!
	}

	/**
	 * Starts the premium pack purchase tagged PremiumPackFromProfile, the same value the
	 * purchaseEvents observer checks before calling onPurchaseBigFlow; nothing happens without an
	 * activity.
	 */
	override fun onDismiss() {
		val activity = requireContext().getActivity()
		if (activity != null) {
			billingViewModel.purchasePremiumPack(
				activity,
				BillingViewModel.PurchasesFlows.PremiumPackFromProfile
			)
		}
	}

	/**
	 * Starts the no-ads purchase tagged NoAdsFromProfile, which the purchaseEvents observer pairs
	 * with onPurchaseSmallFlow.
	 */
	override fun onRestorePurchases() {
		val activity = requireContext().getActivity()
		if (activity != null) {
			billingViewModel.purchaseNoAds(
				activity,
				BillingViewModel.PurchasesFlows.NoAdsFromProfile
			)
		}
	}

	override fun onPackageSelected(newUserName: String) {
		// requireView runs here on the main thread; the coroutine below is not tied to the
		// fragment lifecycle.
		KeyboardUtils.hideKeyboard(requireView())

		CoroutineScope(Dispatchers.IO).launch {
			val userAttributes = JsonObject().apply {
				addProperty("userId", userId)
				addProperty("userName", newUserName)
			}

			userRepo.updateUser(
				userAttributes,
				"ProfileFragment",
				"updateUserName"
			)
			// Analytics and the toast run only after updateUser returns, and on Main because the
			// toast touches UI; a detached fragment has no context, so the toast is skipped.
			withContext(Dispatchers.Main) {
				try {
					AnalyticsLogger.logEvents(
						listOf(
							mapOf(
								"provider" to "firebase",
								"eventName" to "update_user_name"
							)
						)
					)
					CustomToast.show(context ?: return@withContext, "SAVED", ToastType.SUCCESS)
				} catch (ex: Exception) {
					Timber.e(ex)
				}
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// The controller is dropped only here, so it survives onDestroyView and serves the next
		// view.
		epoxyController?.clear()
		epoxyController = null
	}

	override fun onDestroyView() {
		super.onDestroyView()
		rootLayout = null
		recyclerView = null
	}

	@ExperimentalCoroutinesApi
	override fun onStart() {
		super.onStart()

		// Removing this owner's earlier observers keeps repeated onStart calls from stacking
		// duplicate observers.
		profileViewModel.stateFactory.getState().removeObservers(this)
		profileViewModel.stateFactory.getState().observe(this) { state ->
			val data = state.consume()
			val errorMsg = rootLayout?.findViewById<TextView>(R.id.tic_tac_toe_error)
			val progressBar = rootLayout?.findViewById<ProgressBar>(R.id.loader_progressbar)

			// Loading outranks error, and error outranks data; a state with none of them changes
			// no views.
			if (state.isLoading) {
				recyclerView?.visibility = View.GONE
				recyclerView?.animate()?.alpha(0f)
				errorMsg?.visibility = View.GONE
				progressBar?.visibility = View.VISIBLE
			} else if (state.error != null) {
				recyclerView?.visibility = View.GONE
				errorMsg?.visibility = View.VISIBLE
				progressBar?.visibility = View.GONE
			} else if (state.data != null) {
				// After a short delay, fade out the loader and then reveal the list
				val callback: () -> Unit = {
					CoroutineScope(Dispatchers.Main).launch {
						delay(300)
						progressBar?.animate()?.alpha(0f)?.withEndAction {
							progressBar?.visibility = View.GONE
							errorMsg?.visibility = View.GONE
							recyclerView?.visibility = View.VISIBLE
							recyclerView?.animate()?.alpha(1f)
						}
					}
				}
				epoxyController?.setContainers(viewLifecycleOwner, data, callback)
			}
		}
	}

	/**
	 * The breadcrumb check runs only when the host activity is MainActivity.
	 */
	override fun onStop() {
		super.onStop()
		val activity = requireContext().getActivity()
		if (activity is MainActivity) activity.checkProfileBreadcrumb()
	}

	/**
	 * The analytics event is logged at once; the toast is posted on Main, and any exception from
	 * it, such as requireContext failing, is only logged.
	 */
	fun onFailurePurchase() {
		AnalyticsLogger.logEvents(
			listOf(
				mapOf(
					"provider" to "firebase",
					"eventName" to "purchase_failure"
				)
			)
		)

		CoroutineScope(Dispatchers.Main).launch {
			try {
				CustomToast.show(
					requireContext(),
					"Package Purchase Failed!",
					ToastType.NEGATIVE
				)
			} catch (ex: Exception) {
				Timber.e(ex)
			}
		}
	}

	/**
	 * The popup's CTA navigates to pick_trivia with tab "lifetime"; dismissing it marks the no-ads
	 * button as owned.
	 */
	fun onSuccessfulPremiumPurchase() {
		CoroutineScope(Dispatchers.Main).launch {
			try {
				val ctaCallback = {
					val bundle = Bundle()
					bundle.putString("tab", "lifetime")
					findNavController().navigate(R.id.pick_trivia, bundle)
				}
				val dismissCallback = {
					updateNoAdsButton(true)
				}
				val args =
					mapOf<String, () -> Unit>("ctaCallback" to ctaCallback, "dismissCallback" to dismissCallback)

				GamePopup.Builder(requireContext())
					.setLayoutRes(R.layout.liquid_cool_popup)
					.setCallbacks(args)
					.build()
					.show()
			} catch (ex: Exception) {
				Timber.e(ex)
			}
		}
	}

	/**
	 * Shows the toast and then marks the premium button as owned; a failure in either is logged.
	 */
	fun onSuccessfulPurchase() {
		CoroutineScope(Dispatchers.Main).launch {
			try {
				CustomToast.show(requireContext(), "Package Purchased!", ToastType.SUCCESS)
				updatePremiumButton(true)
			} catch (ex: Exception) {
				Timber.e(ex)
			}
		}
	}

	/**
	 * logFirstTimeEvents receives the context along with the purchase_small event tagged with the
	 * profile screen.
	 */
	fun onPurchaseSmallFlow() {
		AnalyticsLogger.logFirstTimeEvents(
			listOf(
				mapOf(
					"provider" to "firebase",
					"eventName" to "purchase_small",
					"params" to mapOf("screen" to "profile")
				)
			), requireContext()
		)
		onSuccessfulPurchase()
	}

	/**
	 * Logs purchase_big with the profile screen tag, then shows the premium popup.
	 */
	fun onPurchaseBigFlow() {
		AnalyticsLogger.logFirstTimeEvents(
			listOf(
				mapOf(
					"provider" to "firebase",
					"eventName" to "purchase_big",
					"params" to mapOf("screen" to "profile")
				)
			), requireContext()
		)
		onSuccessfulPremiumPurchase()
	}

	/**
	 * Looks the button up in the current view each time, so no view or no button means no change;
	 * owned shows the busted text and disables it.
	 */
	fun updatePremiumButton(hasPackage: Boolean) {
		val button: Button? = view?.findViewById(R.id.premium_pack_button)
		if (hasPackage) {
			button?.text = getString(R.string.busted)
			button?.isEnabled = false
		} else {
			button?.text = getString(R.string.premium_pack_button)
			button?.isEnabled = true
		}
	}

	/**
	 * Same rule as updatePremiumButton, applied to the no-ads button and its own default label.
	 */
	fun updateNoAdsButton(hasPackage: Boolean) {
		val button: Button? = view?.findViewById(R.id.no_ads_button)
		if (hasPackage) {
			button?.text = getString(R.string.busted)
			button?.isEnabled = false
		} else {
			button?.text = getString(R.string.no_ads_button)
			button?.isEnabled = true
		}
	}

}
