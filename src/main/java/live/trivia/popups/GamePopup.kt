/*
 * Builds and shows the app's popups as dialogs made from one inflated layout, with the layout's
 * views and buttons wired from a string-keyed map of values and callbacks. A Builder is used in a
 * fixed order. setLayout inflates the view and records its layout id. A binding method then fills
 * texts and images and installs click handlers: either a named one, or setParams, which picks the
 * binder by layout id. Last, createAndShow or build wraps the view in a GamePopup. Every handler
 * reads the Builder's gamePopup field only when clicked, so that field must be assigned before the
 * user can tap anything. GamePopup sets the view as its content, widens its window for the default
 * style, and shows itself with immersive system-UI flags.
 */
package live.trivia.popups

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.makeramen.roundedimageview.RoundedImageView
import java.net.URI
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import live.trivia.R
import live.trivia.entities.Avatar
import live.trivia.entities.PowerUp
import live.trivia.entities.User
import live.trivia.referrals.Referral
import live.trivia.referrals.bindReferralCards
import live.trivia.referrals.randomFirstPrize
import live.trivia.referrals.randomSecondPrize
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.dpToPx
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.SafeClickListener
import live.trivia.utils.ui.isConnected
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate
import timber.log.Timber

/**
 * A dialog around a view inflated elsewhere. setContentView needs the view to have no parent,
 * which is why Builder.createAndShow detaches it before building a new popup.
 */
class GamePopup(
    context: Context,
    private val popupView: View,
    // Default popup style resource
    private val style: Int = 2132017507,
    private val dismissListener: DialogInterface.OnDismissListener? = null
) :
    Dialog(context, style) {
    /**
     * Makes the window as wide as the screen less dpToPx(76f) pixels, since 19 × 4 = 76, and lets
     * the height follow the content. For example, if dpToPx(76f) returns 209 on a 1080-pixel-wide
     * screen, the window is 871 pixels wide.
     */
    private fun setFullWidthParams() {
        val params = WindowManager.LayoutParams()
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val widthMetrics = displayMetrics.widthPixels
        // Starts from the window's current attributes so that only width and height change and the
        // theme's other window settings stay as they are.
        params.copyFrom(window?.attributes)
        params.width = widthMetrics - context.dpToPx(19f * 4f).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is attached here, at creation, so binders that ran earlier on the Builder have
        // already set its texts and listeners.
        setContentView(popupView)

        // Only the default style gets the computed width; any other style passed in keeps the size
        // its theme gives.
        if (style == 2132017507) {
            setFullWidthParams()
        }

        // Registered once, at creation; when no listener is given, nothing is registered.
        dismissListener?.let { setOnDismissListener(it) }
    }

    override fun show() {
        // Returns without showing when ImageUtils reports the context as finishing; the `== true`
        // test lets a null answer go on to show.
        if (ImageUtils.isFinishing(context) == true) return

        // Not focusable while being shown, focus is given back afterwards
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // super.show() runs while the not-focusable flag is set, and the flag is cleared only
        // after the system-UI flags below are applied.
        super.show()
        // Set after super.show(), when the dialog's decor view exists, so that the navigation bar
        // stays hidden while the popup is up.
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // Clearing the flag makes the dialog focusable again, so EditTexts such as the username
        // field can take input.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }


    /**
     * Holds one inflated view plus the cancel settings, and collects bindings until createAndShow
     * or build wraps them in a GamePopup. Its default style is the same value GamePopup tests for,
     * so builder popups get the full-width window unless another style is passed.
     */
    class Builder(
        val context: Context,
        private val style: Int = 2132017507
    ) {
        /**
         * Keys of the params maps read by the binders. Most reads use `as?`, so a missing or
         * wrongly typed entry becomes null and that button just dismisses. A few use plain `as`
         * and throw instead.
         */
        companion object {
            const val WELCOME_AVATARS = "welcomeAvatars"
            const val WELCOME_AVATARS_IDS = "welcomeAvatarsIds"
            const val USER_NEXT_RANK = "userNextRank"
            const val CALLBACK = "callback"
            const val CTA_CALLBACK = "ctaCallback"
            const val CTA_CALLBACK_1 = "ctaCallback1"
            const val CTA_CALLBACK_2 = "ctaCallback2"
            const val APPROVE_CALLBACK = "approveCallback"
            const val DENY_CALLBACK = "denyCallback"
            const val USE_AVATAR_CALLBACK = "useAvatarCallback"
            const val LOGOUT = "logout"
            const val SUBMIT_CALLBACK = "submitCallback"
            const val DISMISS_CALLBACK = "dismissCallback"
            const val REDEEM_CTA_CALLBACK = "redeemCtaCallback"
            const val SHARE_CTA_CALLBACK = "shareCtaCallback"
            /**
             * Holds the same string as CTA_CALLBACK, so both constants address the same map entry.
             */
            const val REFERRAL_CTA_CALLBACK = "ctaCallback"
            const val AVATAR = "avatar"
            const val POWER_UP = "powerUp"
            const val POWER_UP_MULTIPLIER = "powerUpMultiplier"
            const val POWER_UP_SUBCATEGORY_NAME = "powerUpSubcategoryName"
            const val SUB_CATEGORY_NAME = "subCategoryName"
            const val SUB_CATEGORY_IMAGE = "subCategoryImage"
            const val DAILY_MISSIONS = "dailyMissions"
            const val IS_ANONYMOUS = "isAnonymous"
            const val REFERRAL = "referral"
            const val OPPONENT = "opponent"
            const val IS_FROM_INVITE = "isFromInvite"

            /**
             * Rating of a five-star option row: the pressed star gives the value, which is stored in
             * rate, and exactly that many filled stars are shown.
             */
            @JvmStatic
            fun handleOptionClick(btnRate: Button, rate: Ref.IntRef, oneStar: ImageView, twoStar: ImageView, threeStar: ImageView, fourStar: ImageView, fiveStar: ImageView, clickedView: View) {
                // Gives haptic feedback first, then reveals the rate button, which the rest of the
                // flow relies on being visible once a value is chosen.
                clickedView.context.vibrate()
                btnRate.visibility = View.VISIBLE
                // Maps the pressed container's id to 1..5; a view with any other id leaves the
                // stored rating unchanged.
                rate.element = when (clickedView.id) {
                    R.id.star1PressedRateUs -> 1
                    R.id.star2PressedRateUs -> 2
                    R.id.star3PressedRateUs -> 3
                    R.id.star4PressedRateUs -> 4
                    R.id.star5PressedRateUs -> 5
                    else -> rate.element
                }
                // Shows the first rate.element stars and hides the rest. For example, with rate 3,
                // indices 0, 1 and 2 are shown and indices 3 and 4 are gone.
                listOf(oneStar, twoStar, threeStar, fourStar, fiveStar).forEachIndexed { index, star ->
                    star.visibility = if (index < rate.element) View.VISIBLE else View.GONE
                }
            }
        }

        /**
         * Assigned only by createAndShow and build. Click handlers read it when clicked, so a tap
         * that happens before either call throws UninitializedPropertyAccessException.
         */
        internal lateinit var gamePopup: GamePopup

        /**
         * Set by setLayout; every binder calls findViewById on it, so setLayout must come first.
         */
        private lateinit var popupView: View

        /**
         * Applied to the dialog only when createAndShow or build runs, so calls after that have no
         * effect on an existing popup.
         */
        private var cancelable = true

        /**
         * Can only be switched on; while false, the dialog keeps its own default for touches
         * outside.
         */
        private var canceledOnTouchOutside = false

        // The layout given to setLayout; setParams picks the binding method by it.
        private var layoutId = 0


        /**
         * Turns off back-button cancelling for the next popup created.
         */
        fun setNotCancelable(): Builder = apply {
            cancelable = false
        }

        /**
         * Restores the default of true after setNotCancelable.
         */
        fun setDismissable(): Builder = apply {
            cancelable = true
        }

        /**
         * Lets a touch outside the popup close it.
         */
        fun cancelableOnTouchOutside(): Builder = apply {
            canceledOnTouchOutside = true
        }

        // Nothing needs doing between setLayout and the binding here; these keep the callers' chains.
        fun prepare(): Builder = this

        fun configure(): Builder = this

        /**
         * Wires only the close icon; used for layouts whose only control is that icon.
         */
        fun withCloseButton(): Builder = firstProgressScreenImpressionPopup()

        /**
         * These aliases each call one fixed binder whatever layoutId is, so the layout set before
         * must contain that binder's view ids; setParams is the path that chooses by layout.
         */
        fun setActionCallbacks(params: Map<String, Any>): Builder = grantPermissionsPopup(params)

        fun setValueCallbacks(params: Map<String, Any>): Builder = asRateUsPopup(params)

        fun setArguments(params: Map<String, Any>): Builder = asNoConnectionPopup(params)

        fun setDismissibleCallbacks(params: Map<String, Any>): Builder = goPremiumDailyPopup(params)

        fun setOptions(params: Map<String, Any>): Builder = referralsPopup(params)

        fun setHintPackCallbacks(params: Map<String, Any>): Builder = successfulHintsPackPurchasePopup(params)

        fun setAvatarsPackCallbacks(params: Map<String, Any>): Builder = successfulAvatarsPackPurchasePopup(params)

        fun setPremiumPackCallbacks(params: Map<String, Any>): Builder = successfulPremiumPurchasePopup(params)

        /**
         * setExtras, setData and setCallbacks all route through setParams, so calling more than
         * one of them runs the same binder again on the same view.
         */
        fun setExtras(params: Map<String, Any?>): Builder = setParams(params)

        fun setData(params: Map<String, Any?>): Builder = setParams(params)

        fun setCallbacks(params: Map<String, Any?>): Builder = setParams(params)

        /**
         * Binds the popup that setLayout inflated with the binding method of its layout. A layout
         * with none is shown as it is.
         */
        @Suppress("UNCHECKED_CAST")
        fun setParams(params: Map<String, Any?>): Builder {
            // Unchecked cast: it only changes the static type, so null values remain in the map
            // and the binders' casts turn them into null or a failure.
            val values = params as Map<String, Any>
            // For example, with layoutId R.layout.rank_up_popup the params are ignored and only
            // the close icon is wired. Two or three layouts can share one binder when they use the
            // same view ids.
            return when (layoutId) {
                R.layout.logout_popup -> logOutPopup(values)
                R.layout.daily_mission_popup, R.layout.popup_daily_missions_in_arena -> missionsDailyPopup(values)
                R.layout.power_up_track_popup, R.layout.custom_use_avatar_html -> powerUpPopup(values)
                R.layout.rank_up_5th_rank -> rankUpPop5thRank(values)
                R.layout.rank_up_popup -> withCloseButton()
                R.layout.redeem_referrals_popup -> referralsRedeem(values)
                R.layout.popup_premium_package_purchased, R.layout.liquid_cool_popup -> successfulPremiumPurchasePopup(values)
                R.layout.popup_subcategory_purchase, R.layout.cl_leader_board_locked_dialog -> asLockedCategoryPopup(values)
                R.layout.no_internet_popup -> asNoConnectionPopup(values)
                R.layout.welcome_popup, R.layout.choose_avatar_popup, R.layout.choose_username_popup -> asWelcomePopupPvp(values)
                else -> this
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun logOutPopup(params: Map<String, Any>): Builder = apply {
            // A missing or wrongly typed entry leaves the start button only closing the popup.
            val logout = params[LOGOUT] as? (() -> Unit)
            // Only an explicit false swaps in the connected-user title; a missing or non-Boolean
            // value keeps the layout's own title.
            if ((params[IS_ANONYMOUS] as? Boolean) == false) {
                popupView.findViewById<TextView>(R.id.logOutTitleTv)
                    .text = context.getString(R.string.text_title_log_out_popup_connected_user)
            }
            popupView.findViewById<View>(R.id.startTriviaCta)
                .setSafeOnClickListener {
                    // Dismisses before calling back, so the callback runs with this popup already
                    // closing.
                    gamePopup.dismiss()
                    logout?.invoke()
                }
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener { gamePopup.dismiss() }
        }

        @Suppress("UNCHECKED_CAST")
        fun missionsDailyPopup(params: Map<String, Any>): Builder = apply {
            // Takes up to three entries; if the list is missing or shorter, getOrNull yields null
            // and that mission's text is cleared.
            val missions = params[DAILY_MISSIONS] as? List<String>
            val mission1 = missions?.getOrNull(0)
            val mission2 = missions?.getOrNull(1)
            val mission3 = missions?.getOrNull(2)

            // Each mission row reuses the same inner id, so the lookup first finds the row
            // container and then searches only inside it.
            popupView.findViewById<View>(R.id.firstMission)
                .findViewById<TextView>(R.id.missionNumberTextView).text = mission1
            popupView.findViewById<View>(R.id.secondMission)
                .findViewById<TextView>(R.id.missionNumberTextView).text = mission2
            popupView.findViewById<View>(R.id.thirdMission)
                .findViewById<TextView>(R.id.missionNumberTextView).text = mission3

            // Uses the literal key, which equals CTA_CALLBACK.
            val ctaCallback = params["ctaCallback"] as? (() -> Unit)

            popupView.findViewById<View>(R.id.startTriviaCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    ctaCallback?.invoke()
                }
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener { gamePopup.dismiss() }
        }

        @Suppress("UNCHECKED_CAST")
        fun powerUpPopup(params: Map<String, Any>): Builder = apply {
            // These use plain casts. A missing avatar or powerUp gives null, a wrong type throws,
            // and a missing USE_AVATAR_CALLBACK throws because its target type is non-null.
            val avatar = params[AVATAR] as Avatar?
            val powerUp = params[POWER_UP] as PowerUp?
            val useAvatar = params[USE_AVATAR_CALLBACK] as () -> Job

            val name = avatar?.name ?: ""

            // Logged when the popup is bound, not when it is shown, so binding without showing
            // still records the impression.
            AnalyticsLogger.logEvents(
                listOf(mapOf("provider" to "firebase", "eventName" to "power_up_popup"))
            )
            popupView.findViewById<TextView>(R.id.welcomeShadowTextView).text = name

            popupView.findViewById<TextView>(R.id.featureTextView).text = "${powerUp?.multiplier}X on Winnings"
            popupView.findViewById<TextView>(R.id.subFeatureTextView).text = "in ${powerUp?.subcategoryName} Trivia!"

            val avatarFirstImageView = popupView.findViewById<ImageView>(R.id.avatarFirstImageView)
            val avatarSecondImageView = popupView.findViewById<ImageView>(R.id.avatarSecondImageView)
            val avatarThirdImageView = popupView.findViewById<ImageView>(R.id.avatarThirdImageView)

            // The avatar's still image is loaded whatever happens to the animations below.
            ImageUtils.loadImage(avatarFirstImageView, avatar?.imageUrl)
            val unlockAvatarCta = popupView.findViewById<Button>(R.id.unlockAvatarCta)

            val lottieFirstAnimationView = popupView.findViewById<LottieAnimationView>(R.id.lottieFirstAnimationView)
            val lottieSecondAnimationView = popupView.findViewById<LottieAnimationView>(R.id.lottieSecondAnimationView)

            // Remote animations are set only when the avatar and its name exist; otherwise the
            // Lottie views keep what the layout gives them.
            if (avatar != null && avatar.name != null) {
                // Going through URL and then the multi-argument URI constructor percent-encodes
                // characters the path can't hold, and toASCIIString encodes non-ASCII ones. For
                // example, a name with a space becomes %20 in the path. The name-based key passed
                // with it is the cache key for the loaded composition.
                val firstUrl = URL(
                    "https://storage.googleapis.com/example-assets/lottie-animations/popups/90px/${avatar.name}-part1.json"
                )
                lottieFirstAnimationView.setAnimationFromUrl(
                    URI(
                        firstUrl.protocol, firstUrl.userInfo, firstUrl.host, firstUrl.port,
                        firstUrl.path, firstUrl.query, firstUrl.ref
                    ).toASCIIString(),
                    "${avatar.name}-part1"
                )
                val secondUrl = URL(
                    "https://storage.googleapis.com/example-assets/lottie-animations/popups/90px/${avatar.name}-part2.json"
                )
                lottieSecondAnimationView.setAnimationFromUrl(
                    URI(
                        secondUrl.protocol, secondUrl.userInfo, secondUrl.host, secondUrl.port,
                        secondUrl.path, secondUrl.query, secondUrl.ref
                    ).toASCIIString(),
                    "${avatar.name}-part2"
                )
            }


            // Plays the two parts in sequence: when the first ends, its view is hidden and the
            // second is started, so the second never plays before the first has finished.
            lottieFirstAnimationView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    lottieFirstAnimationView.visibility = View.GONE
                    lottieSecondAnimationView.playAnimation()
                }
            })

            // If the second part fails, only that view is hidden; the first part and the images
            // are left as they are.
            lottieSecondAnimationView.setFailureListener {
                hideLottieOnError(lottieSecondAnimationView, it)
            }

            // If the first part fails, the three still image views are revealed instead. Only the
            // first of them was given the avatar's image here; the other two show whatever the
            // layout holds.
            lottieFirstAnimationView.setFailureListener {
                showImagesOnError(avatarFirstImageView, avatarSecondImageView, avatarThirdImageView, it)
            }

            // Only gives haptic feedback and closes; this button has no callback.
            unlockAvatarCta.setSafeOnClickListener {
                it.context.vibrate()
                gamePopup.dismiss()
            }

            popupView.findViewById<View>(R.id.useAvatarCta)
                .setSafeOnClickListener {
                    // Closes first, then starts the use-avatar work; the Job it returns is not
                    // kept.
                    gamePopup.dismiss()
                    useAvatar()
                }
        }

        @Suppress("UNCHECKED_CAST")
        fun rankUpPop5thRank(params: Map<String, Any>): Builder = apply {
            // Same rules as powerUpPopup. In addition, USER_NEXT_RANK must be present and an Int,
            // or this cast throws.
            val avatar = params[AVATAR] as Avatar?
            val userNextRank = params[USER_NEXT_RANK] as Int
            val useAvatar = params[USE_AVATAR_CALLBACK] as () -> Job
            val powerUpMultiplier = params[POWER_UP_MULTIPLIER] as? Int
            val powerUpSubcategoryName = params[POWER_UP_SUBCATEGORY_NAME] as? String

            val name = avatar?.name ?: ""

            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "5th_x_rank_up_popup",
                        "params" to mapOf("rank" to userNextRank)
                    )
                )
            )

            popupView.findViewById<TextView>(R.id.welcomeShadowTextView).text = name
            val avatarFirstImageView = popupView.findViewById<ImageView>(R.id.avatarFirstImageView)
            val avatarSecondImageView = popupView.findViewById<ImageView>(R.id.avatarSecondImageView)
            val avatarThirdImageView = popupView.findViewById<ImageView>(R.id.avatarThirdImageView)
            val subtitleTextView = popupView.findViewById<TextView>(R.id.subtitleTextView)

            // The detailed subtitle needs both values. For example, multiplier 2 and a name fill
            // both format arguments; if either is missing, the generic text is shown.
            if (powerUpMultiplier != null && powerUpSubcategoryName != null) {
                subtitleTextView.text = context.getString(R.string.text_subtitle_rank_up_rank_popups_last_rank_set, powerUpMultiplier, powerUpSubcategoryName)
            } else {
                subtitleTextView.text = context.getString(R.string.text_subtitle_rank_up_rank_popups_last_rank)
            }

            ImageUtils.loadImage(avatarFirstImageView, avatar?.imageUrl)
            val unlockAvatarCta = popupView.findViewById<Button>(R.id.unlockAvatarCta)

            val lottieFirstAnimationView = popupView.findViewById<LottieAnimationView>(R.id.lottieFirstAnimationView)
            val lottieSecondAnimationView = popupView.findViewById<LottieAnimationView>(R.id.lottieSecondAnimationView)

            if (avatar != null && avatar.name != null) {
                val firstUrl = URL(
                    "https://storage.googleapis.com/example-assets/lottie-animations/popups/90px/${avatar.name}-part1.json"
                )
                lottieFirstAnimationView.setAnimationFromUrl(
                    URI(
                        firstUrl.protocol, firstUrl.userInfo, firstUrl.host, firstUrl.port,
                        firstUrl.path, firstUrl.query, firstUrl.ref
                    ).toASCIIString(),
                    "${avatar.name}-part1"
                )
                val secondUrl = URL(
                    "https://storage.googleapis.com/example-assets/lottie-animations/popups/90px/${avatar.name}-part2.json"
                )
                lottieSecondAnimationView.setAnimationFromUrl(
                    URI(
                        secondUrl.protocol, secondUrl.userInfo, secondUrl.host, secondUrl.port,
                        secondUrl.path, secondUrl.query, secondUrl.ref
                    ).toASCIIString(),
                    "${avatar.name}-part2"
                )
            }


            lottieFirstAnimationView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    lottieFirstAnimationView.visibility = View.GONE
                    lottieSecondAnimationView.playAnimation()
                }
            })

            // Same fallback as powerUpPopup, through the *OnFailure helpers, which do the same
            // work as the *OnError ones.
            lottieSecondAnimationView.setFailureListener {
                hideLottieOnFailure(lottieSecondAnimationView, it)
            }

            lottieFirstAnimationView.setFailureListener {
                showImagesOnFailure(avatarFirstImageView, avatarSecondImageView, avatarThirdImageView, it)
            }

            // Unlock Avatar CTA
            unlockAvatarCta.setSafeOnClickListener {
                it.context.vibrate()
                gamePopup.dismiss()
            }

            popupView.findViewById<View>(R.id.useAvatarCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    useAvatar()
                }
        }

        @Suppress("UNCHECKED_CAST")
        fun referralsPopup(params: Map<String, Any>): Builder = apply {
            val ctaCallback = params[REFERRAL_CTA_CALLBACK] as? ((Pair<String, Referral?>) -> Unit)

            // A new random pair is drawn on every binding, so binding the same popup twice can
            // change the prizes shown.
            val firstPrize = randomFirstPrize()
            val secondPrize = randomSecondPrize()


            val referralCard1Layout = popupView.findViewById<View>(R.id.layoutReferralCard1)
            val referralCard2Layout = popupView.findViewById<View>(R.id.layoutReferralCard2)
            val referralCard3Layout = popupView.findViewById<View>(R.id.layoutReferralCard3)

            // Cards are matched to prizes by position in the returned map's value order: card n
            // takes value n. If there are fewer than three values, elementAtOrNull gives null and
            // tapping that card clears the choice.
            val referralMapPrize = bindReferralCards(
                popupView,
                context,
                firstPrize,
                secondPrize
            )
            // Shared by the three card handlers and the start button; it holds the last card
            // tapped, or null.
            var chosen: Pair<String, Referral?>? = null

            AnalyticsLogger.logEvents(
                listOf(mapOf("provider" to "firebase", "eventName" to "prize_popup_impression"))
            )

            // A null prize, from a card without a matching value, is not logged.
            val logger: (Pair<String, Referral?>?) -> Unit = { prize ->
                prize?.let {
                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "prize_popup_click",
                                "params" to mapOf("prize" to it.first)
                            )
                        )
                    )
                }
            }

            // Selection is exclusive: each card handler selects its own card and clears the other
            // two, so at most one card shows as selected.
            referralCard1Layout.setSafeOnClickListener {
                referralCard1Layout.isSelected = true
                referralCard2Layout.isSelected = false
                referralCard3Layout.isSelected = false
                chosen = referralMapPrize.values.elementAtOrNull(0)
                logger(chosen)
            }

            referralCard2Layout.setSafeOnClickListener {
                referralCard1Layout.isSelected = false
                referralCard2Layout.isSelected = true
                referralCard3Layout.isSelected = false
                chosen = referralMapPrize.values.elementAtOrNull(1)
                logger(chosen)
            }

            referralCard3Layout.setSafeOnClickListener {
                referralCard1Layout.isSelected = false
                referralCard2Layout.isSelected = false
                referralCard3Layout.isSelected = true
                chosen = referralMapPrize.values.elementAtOrNull(2)
                logger(chosen)
            }

            // Always closes the popup, but calls back only if a card was chosen; with no choice
            // the popup just closes.
            popupView.findViewById<View>(R.id.startTriviaCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    chosen?.let { prize -> ctaCallback?.invoke(prize) }
                }

        }

        @Suppress("UNCHECKED_CAST")
        fun referralsRedeem(params: Map<String, Any>): Builder = apply {
            // Each value is optional; a missing callback makes its button only close the popup.
            val referral = params[REFERRAL] as? Referral
            val redeemCallback = params[REDEEM_CTA_CALLBACK] as? (() -> Unit)
            val shareCallback = params[SHARE_CTA_CALLBACK] as? (() -> Unit)
            val dismissCallback = params[DISMISS_CALLBACK] as? (() -> Unit)

            AnalyticsLogger.logEvents(
                listOf(mapOf("provider" to "firebase", "eventName" to "prize_redeem_popup_impression"))
            )

            // incentive is used as a string resource id; without a referral, the prize name keeps
            // the layout's text.
            referral?.let {
                popupView.findViewById<TextView>(R.id.txtPrizeReferralName).text = context.getString(it.incentive)
            }

            popupView.findViewById<View>(R.id.redeemCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    redeemCallback?.invoke()
                }
            popupView.findViewById<View>(R.id.txtShare)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    shareCallback?.invoke()
                }
            // dismissCallback runs only from this icon; cancelling with the back button or an
            // outside touch goes through the dialog's own cancel and does not call it.
            popupView.findViewById<View>(R.id.closeRedeemIcon)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    dismissCallback?.invoke()
                }
        }

        fun createAndShow(): GamePopup? {
            // Returns null without building anything while the activity is finishing, and leaves
            // any earlier popup as it is.
            if (ImageUtils.isFinishing(context) == true) return null

            // A reused Builder first closes the popup it showed before. The view is then detached
            // from that popup's window, because setContentView needs a view with no parent.
            if (::gamePopup.isInitialized && gamePopup.isShowing)
                gamePopup.dismiss()
            (popupView.parent as? ViewGroup)?.removeView(popupView)

            // A new dialog is made on every call. Handlers bound earlier read gamePopup when
            // clicked, so they now close this new instance.
            gamePopup = GamePopup(context, popupView, style).apply {
                setCancelable(this@Builder.cancelable)
                // Only ever switched on, so a popup keeps the Dialog default unless
                // cancelableOnTouchOutside was called.
                if (this@Builder.canceledOnTouchOutside) setCanceledOnTouchOutside(true)
            }.also { it.show() }

            return gamePopup
        }

        /**
         * Alias of createAndShow with the same null return while finishing.
         */
        fun show(): GamePopup? = createAndShow()

        /**
         * Creates the popup without showing it. GamePopup.show skips a finishing activity.
         */
        fun build(): GamePopup {
            // Unlike createAndShow, this neither closes a previous popup nor detaches the view, so
            // the view must not already sit in a window.
            gamePopup = GamePopup(context, popupView, style).apply {
                setCancelable(this@Builder.cancelable)
                if (this@Builder.canceledOnTouchOutside) setCanceledOnTouchOutside(true)
            }
            return gamePopup
        }

        @Suppress("UNCHECKED_CAST")
        fun successfulAvatarsPackPurchasePopup(params: Map<String, Any>): Builder = apply {
            // Both callbacks are optional; either button always closes the popup.
            val ctaCallback = params[CTA_CALLBACK] as? (() -> Unit)
            val dismissCallback = params[DISMISS_CALLBACK] as? (() -> Unit)

            popupView.findViewById<View>(R.id.startTriviaCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    ctaCallback?.invoke()
                }
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    dismissCallback?.invoke()
                }
        }

        @Suppress("UNCHECKED_CAST")
        fun successfulHintsPackPurchasePopup(params: Map<String, Any>): Builder = apply {
            val ctaCallback = params[CTA_CALLBACK] as? (() -> Unit)
            val dismissCallback = params[DISMISS_CALLBACK] as? (() -> Unit)

            // The safe call skips the image when the layout has no view with this id.
            popupView.findViewById<RoundedImageView>(R.id.unlockAvatarImageView)?.let {
                ImageUtils.loadImage(
                    it,
                    "http://res.cloudinary.com/example/image/upload/v1585569673/Avatars/Done/14.Albert-Einstein_zb9foy.jpg"
                )
            }

            popupView.findViewById<View>(R.id.startTriviaCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    ctaCallback?.invoke()
                }
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    dismissCallback?.invoke()
                }
        }

        @Suppress("UNCHECKED_CAST")
        fun successfulPremiumPurchasePopup(params: Map<String, Any>): Builder = apply {
            // Used for the premium layouts through setParams and setPremiumPackCallbacks; the
            // start button and close icon each close the popup, then call their own callback.
            val ctaCallback = params[CTA_CALLBACK] as? (() -> Unit)
            val dismissCallback = params[DISMISS_CALLBACK] as? (() -> Unit)

            popupView.findViewById<View>(R.id.startTriviaCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    ctaCallback?.invoke()
                }
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    dismissCallback?.invoke()
                }
        }

        fun setLayoutRes(idLayout: Int) = setLayout(idLayout)

        fun setLayout(idLayout: Int) = apply {
            // Recorded so setParams can choose the binder for this layout.
            layoutId = idLayout
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent, so the view stays unattached until GamePopup.onCreate sets
            // it as content. Calling setLayout again replaces the view, and earlier bindings stay
            // on the old one.
            popupView = inflater.inflate(idLayout, null)
        }

        @Suppress("UNCHECKED_CAST")
        fun asLockedAvatarPopup(params: Map<String, Any>): Builder = apply {
            // The close icon has no callback here; only the start button reports back.
            val ctaCallback = params[CTA_CALLBACK] as? (() -> Unit)

            popupView.findViewById<View>(R.id.startTriviaCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    ctaCallback?.invoke()
                }
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener { gamePopup.dismiss() }
        }

        @Suppress("UNCHECKED_CAST")
        fun asLockedCategoryPopup(params: Map<String, Any>): Builder = apply {
            // Two separate actions, one per CTA; the close icon calls neither.
            val ctaCallback1 = params[CTA_CALLBACK_1] as? (() -> Unit)
            val ctaCallback2 = params[CTA_CALLBACK_2] as? (() -> Unit)
            val subCategoryName = params[SUB_CATEGORY_NAME] as? String
            val subCategoryImage = params[SUB_CATEGORY_IMAGE] as? String

            // A null or empty name selects the generic description; otherwise the name fills the
            // format argument.
            if (subCategoryName.isNullOrEmpty()) {
                popupView.findViewById<TextView>(R.id.lockedCategoryDescriptionTv).text = context.getString(
                    R.string.text_subtitle_locked_category_popup
                )
            } else {
                popupView.findViewById<TextView>(R.id.lockedCategoryDescriptionTv).text = context.getString(
                    R.string.text_subtitle_locked_category_popup_user, subCategoryName
                )
            }

            // With no image URL the view is hidden instead of left empty.
            if (subCategoryImage.isNullOrEmpty()) {
                popupView.findViewById<RoundedImageView>(R.id.lockedCategoryImageView).visibility = View.GONE
            } else {
                val imageIv = popupView.findViewById<RoundedImageView>(R.id.lockedCategoryImageView)
                ImageUtils.loadImage(imageIv, subCategoryImage)
            }

            // First CTA: closes the popup, then runs CTA_CALLBACK_1.
            popupView.findViewById<View>(R.id.quicklyHelpsCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    ctaCallback1?.invoke()
                }
            // Second CTA: closes the popup, then runs CTA_CALLBACK_2.
            popupView.findViewById<View>(R.id.quicklyCtaDismiss)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    ctaCallback2?.invoke()
                }
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener { gamePopup.dismiss() }
        }

        fun asNoConnectionPopup(params: Map<String, Any>): Builder = apply {
            // The try-again button logs every tap and closes the popup only when isConnected
            // reports a connection; otherwise the popup stays up and a failure is logged.
            val ctaCallbackNoConnection = popupView.findViewById<Button>(R.id.ctaQuicklyHelpsAction)
            ctaCallbackNoConnection.setSafeOnClickListener {
                AnalyticsLogger.logEvents(
                    listOf(mapOf("provider" to "firebase", "eventName" to "no_connection_popup_try_again_click"))
                )
                if (isConnected(context)) {
                    gamePopup.dismiss()
                    AnalyticsLogger.logEvents(
                        listOf(mapOf("provider" to "firebase", "eventName" to "no_connection_popup_try_again_success"))
                    )
                } else {
                    AnalyticsLogger.logEvents(
                        listOf(mapOf("provider" to "firebase", "eventName" to "no_connection_popup_try_again_failure"))
                    )
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun asRateUsPopup(params: Map<String, Any>): Builder = apply {
            // Receives the chosen star count when the rate button is tapped.
            val callback = params[CALLBACK] as? ((Int) -> Unit)

            // A one-element array serves as a mutable box that the star handlers, the later button
            // and the rate button all share; 0 means no star has been picked.
            val rate = intArrayOf(0)
            val oneStar = popupView.findViewById<ImageView>(R.id.star1RateUs)
            val twoStar = popupView.findViewById<ImageView>(R.id.star2RateUs)
            val threeStar = popupView.findViewById<ImageView>(R.id.star3RateUs)
            val fourStar = popupView.findViewById<ImageView>(R.id.star4RateUs)
            val fiveStar = popupView.findViewById<ImageView>(R.id.star5RateUs)
            val oneStarPressed = popupView.findViewById<RelativeLayout>(R.id.star1PressedRateUs)
            val twoStarPressed = popupView.findViewById<RelativeLayout>(R.id.star2PressedRateUs)
            val threeStarPressed = popupView.findViewById<RelativeLayout>(R.id.star3PressedRateUs)
            val fourStarPressed = popupView.findViewById<RelativeLayout>(R.id.star4PressedRateUs)
            val fiveStarPressed = popupView.findViewById<RelativeLayout>(R.id.star5PressedRateUs)

            val btnRate = popupView.findViewById<Button>(R.id.btnRate)

            val btnyRateLater = popupView.findViewById<TextView>(R.id.btnRateLater)

            // 1 Stars
            oneStarPressed.setOnClickListener { applyOneStarRating(btnRate, rate, oneStar, twoStar, threeStar, fourStar, fiveStar, it) }

            // 2 stars
            twoStarPressed.setOnClickListener { applyTwoStarRating(btnRate, rate, oneStar, twoStar, threeStar, fourStar, fiveStar, it) }

            // 3 stars
            threeStarPressed.setOnClickListener { applyThreeStarRating(btnRate, rate, oneStar, twoStar, threeStar, fourStar, fiveStar, it) }

            //4 stars
            fourStarPressed.setOnClickListener { applyFourStarRating(btnRate, rate, oneStar, twoStar, threeStar, fourStar, fiveStar, it) }

            //5 stars
            fiveStarPressed.setOnClickListener { applyFiveStarRating(btnRate, rate, oneStar, twoStar, threeStar, fourStar, fiveStar, it) }

            // Passes this Builder so the helper can close whichever popup gamePopup points to at
            // click time.
            btnyRateLater.setOnClickListener { onRateUsLaterClicked(rate, this, it) }

            // Click Rate
            btnRate.setSafeOnClickListener {
                // The popup is closed before the callback and the store step, so neither depends
                // on it being visible.
                gamePopup.dismiss()

                // Logging and the callback share one try, so an exception from either is logged
                // and the store step below still runs.
                try {
                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "rate_us_clicked",
                                "params" to mapOf("stars" to rate[0].toString())
                            )
                        )
                    )

                    callback?.invoke(rate[0])
                } catch (ex: Throwable) {
                    Timber.e(ex)
                }

                // Only ratings of 4 or 5 open the store listing. For example, a rating of 3 just
                // closes the popup and calls back.
                if (rate[0] > 3) {
                    val uri = Uri.parse("market://details?id=live.trivia")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NEW_TASK lets startActivity work even when the context is not an activity.
                    goToMarket.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        // With no app able to handle the market scheme, the exception is caught
                        // and logged, and nothing else happens.
                        context.startActivity(goToMarket)
                    } catch (ex: ActivityNotFoundException) {
                        Timber.e(ex)
                    }
                }

                CoroutineScope(Dispatchers.Main).launch {
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun asWelcomePopupPvp(params: Map<String, Any>): Builder = apply {
            // Lists of URLs and ids are matched by index. When a list is present it must hold at
            // least three entries, or get(n) throws; when it is absent, each slot gets null.
            val avatarUrls = params[WELCOME_AVATARS] as? List<String>
            val avatarIds = params[WELCOME_AVATARS_IDS] as? List<String>
            val submitCallback = params[SUBMIT_CALLBACK] as? ((String, String, String) -> Unit)
            val opponent = params[OPPONENT] as? User
            val isFromInvite = params[IS_FROM_INVITE] as? Boolean

            // The invite header is filled only when an opponent is given and the popup comes from
            // an invite.
            if (opponent != null && isFromInvite == true) {
                popupView.findViewById<TextView>(R.id.fromSentTitle).text = "${opponent.userName} Invited"

                val fromSentAvatar = popupView.findViewById<RoundedImageView>(R.id.fromSentAvatar)
                fromSentAvatar?.let {
                    ImageUtils.loadImage(it, opponent.avatarUrl)
                }
            }

            val welcomeSubmitButton = popupView.findViewById<Button>(R.id.welcomeSubmitButton)

            val avatar1Container = popupView.findViewById<ConstraintLayout>(R.id.avatar1Container)
            val avatar1Pressed = avatar1Container.findViewById<RoundedImageView>(R.id.avatarIv)
            val avatar1 = avatar1Container.findViewById<RoundedImageView>(R.id.avatarImageView)

            // Slot 1 takes index 0. Its still image loads from the URL, or from an empty string
            // when there is none.
            val avatarUrl1 = avatarUrls?.get(0)
            val avatarId1 = avatarIds?.get(0)

            ImageUtils.loadImage(avatar1, avatarUrl1 ?: "")

            val avatar2Container = popupView.findViewById<ConstraintLayout>(R.id.avatar2Container)
            val avatar2Pressed = avatar2Container.findViewById<RoundedImageView>(R.id.avatarIv)
            val avatar2 = avatar2Container.findViewById<RoundedImageView>(R.id.avatarImageView)

            val avatarUrl2 = avatarUrls?.get(1)
            val avatarId2 = avatarIds?.get(1)

            ImageUtils.loadImage(avatar2, avatarUrl2 ?: "")

            val avatar3Container = popupView.findViewById<ConstraintLayout>(R.id.avatar3Container)
            val avatar3Pressed = avatar3Container.findViewById<RoundedImageView>(R.id.avatarIv)
            val avatar3 = avatar3Container.findViewById<RoundedImageView>(R.id.avatarImageView)

            val avatarUrl3 = avatarUrls?.get(2)
            val avatarId3 = avatarIds?.get(2)

            ImageUtils.loadImage(avatar3, avatarUrl3 ?: "")

            val editName = popupView.findViewById<EditText>(R.id.editName)
            // The name is cut off at 35 characters as the user types.
            editName.filters = arrayOf(InputFilter.LengthFilter(35))

            // State captured by the closures below; it lives per binding, so binding this popup
            // again starts it fresh.
            var canSubmit = false
            var isAvatarSelected = false
            var name = ""
            var selectedAvatarIndex = -1

            // Resolves the selected slot to its id and URL at click time. If a slot's value is
            // null, an empty string is passed in its place.
            val submitListener = SafeClickListener(clickAction = {
                val avatarId = when (selectedAvatarIndex) {
                    0 -> avatarId1
                    1 -> avatarId2
                    2 -> avatarId3
                    else -> null
                }
                val avatarUrl = when (selectedAvatarIndex) {
                    0 -> avatarUrl1
                    1 -> avatarUrl2
                    2 -> avatarUrl3
                    else -> null
                }
                gamePopup.dismiss()
                submitCallback?.invoke(name, avatarId ?: "", avatarUrl ?: "")
            })

            // Submit is only enabled with a name and a selected avatar
            val canSubmitUpdater = {
                val enabled = canSubmit && isAvatarSelected
                welcomeSubmitButton.isEnabled = enabled
                welcomeSubmitButton.setOnClickListener(if (enabled) submitListener else null)
            }

            // Name watcher
            editName.addTextChangedListener(object : TextWatcher {
                // Unused; only afterTextChanged matters.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // The name is kept exactly as typed, including surrounding spaces, and is
                    // passed to the submit callback that way.
                    name = s?.toString() ?: ""
                    // A blank name disables submit. For example, "  " gives false, while " Ann "
                    // gives true.
                    canSubmit = name.isNotBlank()
                    canSubmitUpdater()
                }
            })

            // Click avatar 1
            avatar1Pressed.setSafeOnClickListener {
                // Tapping a slot selects it and clears the other two, so exactly one avatar is
                // selected after the first tap.
                it.isSelected = true
                avatar2Pressed.isSelected = false
                avatar3Pressed.isSelected = false
                isAvatarSelected = true
                selectedAvatarIndex = 0
                canSubmitUpdater()
            }

            // Click avatar 2
            avatar2Pressed.setSafeOnClickListener {
                it.isSelected = true
                avatar1Pressed.isSelected = false
                avatar3Pressed.isSelected = false
                isAvatarSelected = true
                selectedAvatarIndex = 1
                canSubmitUpdater()
            }

            // Click avatar 3
            avatar3Pressed.setSafeOnClickListener {
                it.isSelected = true
                avatar1Pressed.isSelected = false
                avatar2Pressed.isSelected = false
                isAvatarSelected = true
                selectedAvatarIndex = 2
                canSubmitUpdater()
            }

            // Runs once at bind time; with no name and no avatar yet, it starts the button
            // disabled and without a listener.
            canSubmitUpdater()

            // Logged when the popup is bound, before it is shown.
            AnalyticsLogger.logEvents(
                listOf(mapOf("provider" to "firebase", "eventName" to "welcome_popup_pvp_impression"))
            )
        }

        /**
         * Only the close icon is wired; any other button in the layout keeps the behavior the
         * layout gives it.
         */
        fun firstProgressScreenImpressionPopup(): Builder = apply {
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener { gamePopup.dismiss() }
        }

        @Suppress("UNCHECKED_CAST")
        fun goPremiumDailyPopup(params: Map<String, Any>): Builder = apply {
            // Both callbacks are optional; either button closes the popup first.
            val ctaCallback = params[CTA_CALLBACK] as? (() -> Unit)
            val dismissCallback = params[DISMISS_CALLBACK] as? (() -> Unit)


            popupView.findViewById<View>(R.id.startTriviaCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    ctaCallback?.invoke()
                }
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    dismissCallback?.invoke()
                }
        }

        @Suppress("UNCHECKED_CAST")
        fun grantPermissionsPopup(params: Map<String, Any>): Builder = apply {
            // The start button counts as approval and the close icon as denial; closing with the
            // back button calls neither.
            val approveCallback = params[APPROVE_CALLBACK] as? (() -> Unit)
            val denyCallback = params[DENY_CALLBACK] as? (() -> Unit)

            popupView.findViewById<View>(R.id.startTriviaCta)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    approveCallback?.invoke()
                }
            popupView.findViewById<View>(R.id.closeIcon)
                .setSafeOnClickListener {
                    gamePopup.dismiss()
                    denyCallback?.invoke()
                }
        }

        /**
         * Logs the failure and hides the second animation so that an empty player is not left on
         * screen.
         */
        private fun hideLottieOnError(lottieSecondAnimationView: LottieAnimationView, throwable: Throwable) {
            Timber.e(throwable)
            lottieSecondAnimationView.visibility = View.GONE
        }

        /**
         * Logs the failure and reveals all three still image views as the fallback for the failed
         * first animation.
         */
        private fun showImagesOnError(
            avatarFirstImageView: ImageView,
            avatarSecondImageView: ImageView,
            avatarThirdImageView: ImageView,
            throwable: Throwable
        ) {
            Timber.e(throwable)
            avatarFirstImageView.visibility = View.VISIBLE
            avatarSecondImageView.visibility = View.VISIBLE
            avatarThirdImageView.visibility = View.VISIBLE
        }

        /**
         * Same behavior as hideLottieOnError; used by rankUpPop5thRank.
         */
        private fun hideLottieOnFailure(lottieSecondAnimationView: LottieAnimationView, throwable: Throwable) {
            Timber.e(throwable)
            lottieSecondAnimationView.visibility = View.GONE
        }

        /**
         * Same behavior as showImagesOnError; used by rankUpPop5thRank.
         */
        private fun showImagesOnFailure(
            avatarFirstImageView: ImageView,
            avatarSecondImageView: ImageView,
            avatarThirdImageView: ImageView,
            throwable: Throwable
        ) {
            Timber.e(throwable)
            avatarFirstImageView.visibility = View.VISIBLE
            avatarSecondImageView.visibility = View.VISIBLE
            avatarThirdImageView.visibility = View.VISIBLE
        }

        /**
         * Each apply*StarRating helper stores a fixed count in the shared box, shows the rate
         * button and shows that many stars from the left. This one stores 1 and shows one star.
         */
        private fun applyOneStarRating(btnRate: Button, rate: IntArray, oneStar: ImageView, twoStar: ImageView, threeStar: ImageView, fourStar: ImageView, fiveStar: ImageView, clickedView: View) {
            clickedView.context.vibrate()
            btnRate.visibility = View.VISIBLE
            rate[0] = 1
            oneStar.visibility = View.VISIBLE
            twoStar.visibility = View.GONE
            threeStar.visibility = View.GONE
            fourStar.visibility = View.GONE
            fiveStar.visibility = View.GONE
        }

        /**
         * Stores 3; stars one to three are shown and four and five are hidden.
         */
        private fun applyThreeStarRating(btnRate: Button, rate: IntArray, oneStar: ImageView, twoStar: ImageView, threeStar: ImageView, fourStar: ImageView, fiveStar: ImageView, clickedView: View) {
            clickedView.context.vibrate()
            btnRate.visibility = View.VISIBLE
            rate[0] = 3
            oneStar.visibility = View.VISIBLE
            twoStar.visibility = View.VISIBLE
            threeStar.visibility = View.VISIBLE
            fourStar.visibility = View.GONE
            fiveStar.visibility = View.GONE
        }

        /**
         * Stores 5 and shows all stars; with this value the rate button opens the store.
         */
        private fun applyFiveStarRating(btnRate: Button, rate: IntArray, oneStar: ImageView, twoStar: ImageView, threeStar: ImageView, fourStar: ImageView, fiveStar: ImageView, clickedView: View) {
            clickedView.context.vibrate()
            btnRate.visibility = View.VISIBLE
            rate[0] = 5
            oneStar.visibility = View.VISIBLE
            twoStar.visibility = View.VISIBLE
            threeStar.visibility = View.VISIBLE
            fourStar.visibility = View.VISIBLE
            fiveStar.visibility = View.VISIBLE
        }

        /**
         * Stores 4, the lowest value that sends the user to the store.
         */
        private fun applyFourStarRating(btnRate: Button, rate: IntArray, oneStar: ImageView, twoStar: ImageView, threeStar: ImageView, fourStar: ImageView, fiveStar: ImageView, clickedView: View) {
            clickedView.context.vibrate()
            btnRate.visibility = View.VISIBLE
            rate[0] = 4
            oneStar.visibility = View.VISIBLE
            twoStar.visibility = View.VISIBLE
            threeStar.visibility = View.VISIBLE
            fourStar.visibility = View.VISIBLE
            fiveStar.visibility = View.GONE
        }

        /**
         * Stores 2; stars one and two are shown.
         */
        private fun applyTwoStarRating(btnRate: Button, rate: IntArray, oneStar: ImageView, twoStar: ImageView, threeStar: ImageView, fourStar: ImageView, fiveStar: ImageView, clickedView: View) {
            clickedView.context.vibrate()
            btnRate.visibility = View.VISIBLE
            rate[0] = 2
            oneStar.visibility = View.VISIBLE
            twoStar.visibility = View.VISIBLE
            threeStar.visibility = View.GONE
            fourStar.visibility = View.GONE
            fiveStar.visibility = View.GONE
        }

        /**
         * Logs the current rating, which is 0 if no star was picked, then closes the popup without
         * calling the rate callback.
         */
        private fun onRateUsLaterClicked(rate: IntArray, builder: Builder, clickedView: View) {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "rate_us_later_clicked",
                        "params" to mapOf("stars" to rate[0].toString())
                    )
                )
            )
            builder.gamePopup.dismiss()
        }
    }
}
