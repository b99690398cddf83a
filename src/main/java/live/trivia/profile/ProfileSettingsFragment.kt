/*
 * Builds the profile settings screen: a notifications switch, help and legal links, logout, and an
 * account-link button for anonymous users. onCreateView reads the stored user id and anonymity
 * flag, wires every view, and then observes the login view model's user. When a user arrives,
 * onUserLoaded sets the switch without echoing the change to the server, and on the first arrival
 * per view it starts account linking. Flipping the switch by hand sends the inverted value to
 * UserRepo on a background coroutine and shows a toast on the main thread. Link taps open a
 * chooser that leaves out this app's own packages.
 */
package live.trivia.profile

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.facebook.login.widget.LoginButton
import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import live.trivia.LiveTriviaApplication
import live.trivia.R
import live.trivia.billing.BillingRepo
import live.trivia.entities.User
import live.trivia.login.FacebookLoginUtil
import live.trivia.login.LoginViewModel
import live.trivia.popups.GamePopup
import live.trivia.repositories.UserRepo
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.signOut
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class ProfileSettingsFragment : Fragment() {

    /**
     * Assigned in onCreateView, so any helper that touches it must run after the view is inflated.
     */
    lateinit var layout: ConstraintLayout
    /**
     * Assigned in onCreateView and then dereferenced with !!, so reading it before that throws.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Set only when a user event carries content, so reading it before the first load throws.
     */
    lateinit var user: User
    /**
     * Falls back to the literal "ERROR" when no id is stored, and that value is still sent with
     * switch updates.
     */
    private var userId: String? = null

    /**
     * Reset to false in each onCreateView, so every new view starts linking once, on its first
     * loaded user.
     */
    private var linkingInitialized = false
    /**
     * True only while onUserLoaded sets the switch, so the change listener can return early.
     */
    private var switchSetFromLoadedUser = false
    /**
     * Defaults to true when the preference is missing; it decides the argument to signOut and is
     * passed to the logout popup.
     */
    private var isAnonymous = true
    private var anonymousLinkButton: Button? = null

    private val loginViewModel: LoginViewModel by viewModel()
    private val userRepo: UserRepo by inject()
    private val billingRepo: BillingRepo by inject()

    private val facebookLoginUtil = FacebookLoginUtil("linkExisting")

    /**
     * Any Throwable from setup is logged at debug level and dropped, so a linking failure never
     * breaks the screen.
     */
    private fun initAnonymousFacebookLinking() = try {
        facebookLoginUtil.initLoginButton(layout)
        if (facebookLoginUtil.isFacebookLinked()) hideAnonymousLinkButton()
        else {
            // Clears an earlier listener before setting the new one.
            anonymousLinkButton?.setOnClickListener(null)
            // The visible button forwards its tap to the login widget in the layout, so the
            // widget's own login flow does the work.
            anonymousLinkButton?.setSafeOnClickListener {
                (layout.findViewById<View>(R.id.facebook_login_button) as LoginButton).performClick()
            }
        }
    } catch (e: Throwable) {
        Timber.d(e, "Profile Settings initAnonymousFacebookLinking")
    }

    /**
     * Passes true to signOut only for a non-anonymous user.
     */
    private fun logout() = signOut(!isAnonymous)

    @SuppressLint
    private fun bindVersionAndUid() {
        val versionText = "Version 1.0 | 62"
        layout.findViewById<TextView>(R.id.version).text = versionText
        // Reads the stored id again rather than using userId, with the same "ERROR" fallback.
        val priorUserId = preferences!!.getString("CURRENT_USER_ID", "ERROR")
        layout.findViewById<TextView>(R.id.uid).text = "UID: $priorUserId"
    }

    /**
     * Exactly one of the two labels gets activeColor and the other gets disabledColor;
     * enabledColor is accepted but not applied.
     */
    private fun applyTextColors(
        left: TextView, right: TextView, isLeftActive: Boolean, activeColor: Int,
        disabledColor: Int, enabledColor: Int
    ) {
        if (!isLeftActive) {
            right.setTextColor(activeColor)
            left.setTextColor(disabledColor)
        } else {
            right.setTextColor(disabledColor)
            left.setTextColor(activeColor)
        }
    }

    private fun onUserLoaded(
        notificationsSwitch: SwitchCompat, left: TextView, right: TextView,
        activeColor: Int, disabledColor: Int, enabledColor: Int, event: LiveDataEvent<User>?
    ) {
        // Nothing happens when the event is null or yields no content.
        event?.getContentIfNotHandled()?.let { userTemp ->
            user = userTemp
            // The switch is inverted: checked means notifications are off, so a missing
            // hasNotificationsEnabled (treated as false) leaves it checked. The change listener is
            // already registered, so the flag keeps this change from being sent back to the server.
            switchSetFromLoadedUser = true
            notificationsSwitch.isChecked = !(userTemp.hasNotificationsEnabled ?: false)
            switchSetFromLoadedUser = false
            // isLeftActive equals the switch's checked state. For example, hasNotificationsEnabled
            // = true gives false, so right gets activeColor and left gets disabledColor.
            applyTextColors(
                left, right, !(userTemp.hasNotificationsEnabled ?: false), activeColor,
                disabledColor, enabledColor
            )
            // Linking waits for a loaded user and then runs at most once per view.
            if (!linkingInitialized) {
                linkingInitialized = true
                initAnonymousFacebookLinking()
            }
        }
    }

    /**
     * Runs for user taps and for programmatic changes, but programmatic ones are dropped by the
     * flag check.
     */
    private fun onNotificationsChanged(
        left: TextView, right: TextView, activeColor: Int, disabledColor: Int, enabledColor: Int,
        switch: CompoundButton, isChecked: Boolean
    ) {
        if (switchSetFromLoadedUser) return
        // The request runs on the IO dispatcher, and both toasts return to the main thread. A null
        // context means the fragment is detached, so the toast is skipped.
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {
                    val params = JsonObject().apply {
                        addProperty("userId", userId)
                        // Sends the inverse of isChecked, so checked sends false and the toast
                        // reads "Notifications disabled".
                        addProperty("hasNotificationsEnabled", !isChecked)
                    }
                    userRepo.updateUser(params, "ProfileSettingsFragment", "notifications switch - profile settings")
                    withContext(Dispatchers.Main) {
                        val ctx = context ?: return@withContext
                        CustomToast.show(
                            ctx,
                            "Notifications ${if (isChecked) "disabled" else "enabled"}", ToastType.SUCCESS
                        )
                    }
                } catch (e: Throwable) {
                    Timber.d(e, "notifications switch - profile settings")
                    withContext(Dispatchers.Main) {
                        val ctx = context ?: return@withContext
                        CustomToast.show(
                            ctx,
                            "Failed to update notifications", ToastType.WARNING
                        )
                    }
                }
            }
        // Labels are recolored at once on the calling thread, whatever the network result, even if
        // the update later fails.
        applyTextColors(left, right, isChecked, activeColor, disabledColor, enabledColor)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the login helper so it can finish the login flow started by the
        // layout's login button.
        facebookLoginUtil.handleActivityResult(requestCode, resultCode, data)
    }

    private fun launchOpenWithChooser(url: Uri, v: View) {

        val mapStoreIntent = Intent(Intent.ACTION_VIEW, url)
        // The result is null when the fragment has no activity, and then nothing is launched.
        val resolved = activity?.let { context ->
            val packageManager = (context.application as LiveTriviaApplication).packageManager
            packageManager.queryIntentActivities(mapStoreIntent, 0)
        }

        if (resolved != null) {

            val targetedShareIntents = arrayListOf<Intent>()
            resolved.forEach { info ->

                // Ignore the debug package name and the release package name
                val packageName = info.activityInfo.packageName
                if (packageName != "live.trivia.debug" && packageName != "live.trivia") {
                    val targetedShareIntent = Intent(Intent.ACTION_VIEW, url)
                    targetedShareIntent.setPackage(packageName)
                    targetedShareIntents.add(targetedShareIntent)
                }
            }

            // The first handler becomes the chooser's main intent and the rest are added as
            // initial intents. If every handler was excluded, the list is empty and nothing is
            // launched.
            if (targetedShareIntents.isEmpty()) return
            // With three handlers where one is this app, two remain: one becomes the main intent
            // and one goes to EXTRA_INITIAL_INTENTS.
            val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), "Open With")
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                targetedShareIntents.toTypedArray()
            )
            // Started from the tapped view's context rather than the fragment's.
            v.context?.startActivity(chooserIntent)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        @Suppress("UNUSED_PARAMETER") saveInstanceState: Bundle?
    ): View {
        // The preferences must be set before the id and anonymity reads below and before
        // bindVersionAndUid.
        preferences = PreferenceHelper.getPreferences(requireContext(), "user_preferences")
        layout = inflater.inflate(R.layout.fragment_profile_settings, container, false) as ConstraintLayout
        userId = preferences!!.getString("CURRENT_USER_ID", "ERROR")
        isAnonymous = preferences!!.getBoolean("IS_ANONYMOUS", true)

        // The view model is handed over before any user event can start linking.
        facebookLoginUtil.setLoginViewModel(loginViewModel)

        val defaultColor = ContextCompat.getColor(requireContext(), R.color.ff212121)
        val selectedColor = ContextCompat.getColor(requireContext(), R.color.ff6200EE)
        val unselectedColor = ContextCompat.getColor(requireContext(), R.color.ff757575)

        val notificationsSwitch = layout.findViewById<SwitchCompat>(R.id.notifications_switch)
        val enabledText = layout.findViewById<TextView>(R.id.enable_notifications_text)
        val disabledText = layout.findViewById<TextView>(R.id.disable_notifications_text)
        anonymousLinkButton = layout.findViewById(R.id.anon_facebook_link_button)
        // Clears the flag left from a previous view of this same fragment instance.
        linkingInitialized = false

        // The listener is registered before the user observer, which is why onUserLoaded needs the
        // suppression flag.
        notificationsSwitch.setOnCheckedChangeListener { switch, isChecked ->
            onNotificationsChanged(
                disabledText, enabledText, defaultColor, selectedColor, unselectedColor,
                switch, isChecked
            )
        }

        val contactUs1 = layout.findViewById<TextView>(R.id.contact_us_text)
        val faq1 = layout.findViewById<TextView>(R.id.faq_phrase)
        val contactUs2 = layout.findViewById<ImageView>(R.id.contact_us_chevron)
        val faq2 = layout.findViewById<ImageView>(R.id.faq_chevron)
        val terms1 = layout.findViewById<TextView>(R.id.terms_phrase)
        val terms2 = layout.findViewById<ImageView>(R.id.terms_chevron)
        val privacy1 = layout.findViewById<ImageView>(R.id.privacy_chevron)
        val privacy2 = layout.findViewById<TextView>(R.id.privacy_phrase)
        val logout = layout.findViewById<Button>(R.id.logout_button)

        val restorePurchases = layout.findViewById<Button>(R.id.restore_purchases)
        // Hidden up front, so its click handler below runs only if something makes the button
        // visible again.
        restorePurchases.visibility = View.GONE

        // Text and chevron open the same dialog at the tapped view's position, with this fragment
        // as target under request code 300.
        contactUs1.setSafeOnClickListener {
            ProfileContactUsFragment.newInstance(it.x.toInt(), it.y.toInt())
                .also { fragment -> fragment.setTargetFragment(this, 300) }
                .show(requireFragmentManager(), "contact_us")
        }

        contactUs2.setSafeOnClickListener {
            ProfileContactUsFragment.newInstance(it.x.toInt(), it.y.toInt())
                .also { fragment -> fragment.setTargetFragment(this, 300) }
                .show(requireFragmentManager(), "contact_us")
        }

        // Opens the page with the default handler, and only when the fragment still has a context.
        faq1.setSafeOnClickListener {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://quiz-game.example/faq.html"))
                .also { intent -> context?.run { startActivity(intent) } }
        }

        faq2.setSafeOnClickListener {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://quiz-game.example/faq.html"))
                .also { intent -> context?.run { startActivity(intent) } }
        }

        // Each legal link vibrates, logs one analytics event, and then goes through the chooser so
        // this app cannot handle its own link.
        terms1.setSafeOnClickListener {
            context?.let { context -> context.vibrate() }
            AnalyticsLogger.logEvents(
                listOf(mapOf("provider" to "firebase", "eventName" to "settings_terms_clicked"))
            )
            launchOpenWithChooser(Uri.parse("https://quiz-game.example/terms.html"), it)
        }

        terms2.setSafeOnClickListener {
            context?.let { context -> context.vibrate() }
            AnalyticsLogger.logEvents(
                listOf(mapOf("provider" to "firebase", "eventName" to "settings_terms_clicked"))
            )
            launchOpenWithChooser(Uri.parse("https://quiz-game.example/terms.html"), it)
        }

        privacy2.setSafeOnClickListener {
            context?.let { context -> context.vibrate() }
            AnalyticsLogger.logEvents(
                listOf(mapOf("provider" to "firebase", "eventName" to "settings_privacy_policy_clicked"))
            )
            launchOpenWithChooser(
                Uri.parse("https://quiz-game.example/privacy-policy.html"), it
            )
        }

        privacy1.setSafeOnClickListener {
            context?.let { context -> context.vibrate() }
            AnalyticsLogger.logEvents(
                listOf(mapOf("provider" to "firebase", "eventName" to "settings_privacy_policy_clicked"))
            )
            launchOpenWithChooser(
                Uri.parse("https://quiz-game.example/privacy-policy.html"), it
            )
        }

        // The popup receives logout as a function reference along with the anonymity flag.
        logout.setSafeOnClickListener {
            GamePopup.Builder(requireContext())
                .setLayout(R.layout.logout_popup)
                .setParams(mapOf("logout" to this::logout, "isAnonymous" to isAnonymous))
                .show()
        }

        restorePurchases.setSafeOnClickListener {
            // Disconnects billing, then shows a success toast.
            billingRepo.disconnect()
            val message = "All purchases consumed"
            CustomToast.show(requireContext(), message, ToastType.SUCCESS)
        }

        // Bound to the view lifecycle, so the observer stops when the view is destroyed.
        loginViewModel.triviaUser.observe(viewLifecycleOwner) { userEvent ->
            onUserLoaded(
                notificationsSwitch, disabledText, enabledText, defaultColor, selectedColor,
                unselectedColor, userEvent
            )
        }

        bindVersionAndUid()

        AnalyticsLogger.logEvents(
            listOf(mapOf("provider" to "firebase", "eventName" to "profile_settings_screen_loaded"))
        )
        return layout
    }

    /**
     * Called only when the account is already linked.
     */
    private fun hideAnonymousLinkButton() {
        anonymousLinkButton?.visibility = View.GONE
    }

}
