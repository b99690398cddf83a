/*
 * Drives a full-screen dialog where the user writes a question title and two or three answers,
 * picks a card colour, and submits them through the shared UgcCreateViewModel. Text watchers
 * record each field's length, and updateNextButton turns those lengths into the enabled or
 * disabled state of the next button. The picked colour key goes to applyColorBackground, which
 * restyles the answer cards and then calls highlightColor, which dims the swatches and stores the
 * key on the view model. When the view model publishes an existing query object, populateFromQuery
 * fills the fields from it. After submission, a success event closes the dialog and a failure
 * event shows a warning. A banner ad is shown only when none of the three package flags is set in
 * "user_preferences".
 */
package live.trivia.ugc

import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdSize
import kotlinx.coroutines.coroutineScope
import live.trivia.R
import live.trivia.ads.banner.NonGameBannerAd
import live.trivia.ugc.UgcCreateViewModel.SendUgc
import live.trivia.utils.KeyboardUtils
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.hideKeyboard
import live.trivia.utils.isNull
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.CustomEditText
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.FullScreenDialogFragment
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class UgcCreateFragment : FullScreenDialogFragment() {


    /**
     * Character counts mirrored from the inputs by the text watchers; updateNextButton reads only
     * these counts, never the live text.
     */
    private var titleLength = 0
    private var answer1Length = 0
    private var answer2Length = 0
    private var answer3Length = 0
    /**
     * True while the third answer card is shown, which makes a non-empty third answer a condition
     * for enabling the next button.
     */
    private var hasThirdCard = false
    /**
     * Last state applied to the next button, so its animation plays only when that state actually
     * changes.
     */
    private var nextEnabled = false
    private var answer1Container: ConstraintLayout? = null
    private var answer2Container: ConstraintLayout? = null
    private var answer3Container: ConstraintLayout? = null
    /**
     * Positions in the query object's answer map that populateFromQuery routes to the first,
     * second and third inputs.
     */
    private var answer1Index = 0
    private val answer2Index = 1
    private val answer3Index = 2
    private var answer1Wrapper: ConstraintLayout? = null
    private var answer2Wrapper: ConstraintLayout? = null
    private var answer3Wrapper: ConstraintLayout? = null
    private var yellowPicker: ConstraintLayout? = null
    private var violetPicker: ConstraintLayout? = null
    private var greenPicker: ConstraintLayout? = null
    private var orangePicker: ConstraintLayout? = null
    private var mintPicker: ConstraintLayout? = null
    private var pinkPicker: ConstraintLayout? = null
    private var bluePicker: ConstraintLayout? = null
    private var yellowCard: ImageView? = null
    private var violetCard: ImageView? = null
    private var greenCard: ImageView? = null
    private var orangeCard: ImageView? = null
    private var mintCard: ImageView? = null
    private var pinkCard: ImageView? = null
    private var blueCard: ImageView? = null
    private var rootView: View? = null
    private var addThirdCardButton: ConstraintLayout? = null
    private var removeThirdCardButton: ImageView? = null
    private var nextButton: Button? = null
    var titleInput: CustomEditText? = null
    private var answer1Input: EditText? = null
    private var answer2Input: EditText? = null
    private var answer3Input: EditText? = null
    private var answer2Watcher: TextWatcher? = null
    private var answer3Watcher: TextWatcher? = null
    private var titleWatcher: TextWatcher? = null
    private var answer1Watcher: TextWatcher? = null
    private val viewModel: UgcCreateViewModel by sharedViewModel()
    private val connectionErrorMessage = "Connection Error, try again later"
    private var submitButton: Button? = null
    private var progressContainer: LinearLayout? = null
    private var errorContainer: LinearLayout? = null

    private var bannerAd: NonGameBannerAd? = null
    private var adContainer: RelativeLayout? = null

    private var hasAnyPackage = false
    private var preferences: SharedPreferences? = null

    /**
     * Dims all seven swatches to 0.4 alpha, then raises the matching one to full alpha. An
     * unrecognised key lights the yellow swatch, yet the key is still passed unchanged to the view
     * model. For example, "card_mint" leaves mintCard at 1 and the other six at 0.4.
     */
    private fun highlightColor(color: String) {
        listOf(
            yellowCard,
            violetCard,
            greenCard,
            orangeCard,
            blueCard,
            mintCard,
            pinkCard
        ).forEach {
            it?.alpha = 0.4f
        }
        (if (color == cardYellowKey) yellowCard else if (color == cardVioletKey) violetCard else if (color == cardGreenKey) greenCard else if (color == cardOrangeKey) orangeCard else if (color == cardBlueKey) blueCard else if (color == cardMintKey) mintCard else if (color == cardPinkKey) pinkCard else yellowCard)?.alpha =
            1f
        viewModel.setCardsColor(color)
    }

    /**
     * Reveals the third card and focuses its input. Calling updateNextButton right away matters
     * because an empty third answer now blocks the next button. The remove button's click listener
     * is attached here, so the remove button reacts only after a third card has been added at
     * least once.
     */
    private fun addThirdCard() {
        hasThirdCard = true
        addThirdCardButton?.visibility = View.GONE
        answer3Container?.visibility = View.VISIBLE
        removeThirdCardButton?.visibility = View.VISIBLE
        answer3Input?.requestFocus()
        updateNextButton()
        removeThirdCardButton?.run {
            setSafeOnClickListener {
                it.context.vibrate()
                resetThirdCard()
                answer2Input?.requestFocus()
            }
        }
    }

    /**
     * Enables the next button only when the title and every visible answer have at least one
     * character. For example, title 5, answer1 3, answer2 0 gives false, and the button is
     * disabled. The go_up animation and the background swap run only when nextEnabled flips, not
     * on every keystroke. requireContext means this must only run while the fragment is attached.
     */
    private fun updateNextButton() {
        val goUpAnim = AnimationUtils.loadAnimation(
            requireContext(),
            R.anim.go_up
        )
        // When no third card is shown, the third answer's length is ignored, because the else
        // branch yields true.
        val canMoveOn = answer1Length > 0 && answer2Length > 0 && if (hasThirdCard) answer3Length > 0 else true
        if (titleLength > 0 && canMoveOn) {
            if (!nextEnabled) {
                nextButton?.startAnimation(goUpAnim)
                nextButton?.setBackgroundResource(R.drawable.go_shape)
            }
            nextEnabled = true
            nextButton?.isClickable = true
            nextButton?.isEnabled = true
        } else {
            if (nextEnabled) {
                nextButton?.startAnimation(goUpAnim)
                nextButton?.setBackgroundResource(R.drawable.next_shape)
            }
            nextEnabled = false
            nextButton?.isClickable = false
            nextButton?.isEnabled = false
        }
    }

    /**
     * Each package check reads a boolean flag and yields false both when the flag is missing and
     * when preferences has not been loaded yet.
     */
    private fun hasHintsPackage(): Boolean = preferences?.getBoolean("HAS_HINTS_PACKAGE", false) ?: false

    private fun hasNoAdsPackage(): Boolean = preferences?.getBoolean("HAS_NO_ADS_PACKAGE", false) ?: false

    private fun hasPremiumPackage(): Boolean = preferences?.getBoolean("HAS_PREMIUM_PACKAGE", false) ?: false

    /**
     * Must run after initUi, because the closing applyColorBackground call paints the answer
     * wrappers that initUi looks up. Yellow is applied as the starting colour before any picker is
     * tapped.
     */
    private fun initColorPickerLogic() {
        yellowPicker = rootView?.findViewById(2131363067)
        violetPicker = rootView?.findViewById(2131363066)
        greenPicker = rootView?.findViewById(2131363063)
        orangePicker = rootView?.findViewById(2131363064)
        mintPicker = rootView?.findViewById(2131363062)
        pinkPicker = rootView?.findViewById(2131363065)
        bluePicker = rootView?.findViewById(2131363060)
        yellowCard = rootView?.findViewById(2131363070)
        violetCard = rootView?.findViewById(2131363069)
        greenCard = rootView?.findViewById(2131363058)
        orangeCard = rootView?.findViewById(2131363059)
        mintCard = rootView?.findViewById(2131363057)
        pinkCard = rootView?.findViewById(2131363068)
        blueCard = rootView?.findViewById(2131363056)
        applyColorBackground(cardYellowKey)
        // Each of the seven pickers logs the same ugc_color_picker event, so the analytics data
        // does not record which colour was chosen.
        yellowPicker?.setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "ugc_color_picker"
                    )
                )
            )
            // yellowColor and the other colour getters return the same keys that
            // applyColorBackground and highlightColor match against.
            applyColorBackground(yellowColor)
        }
        violetPicker?.setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "ugc_color_picker"
                    )
                )
            )
            applyColorBackground(violetColor)
        }
        greenPicker?.setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "ugc_color_picker"
                    )
                )
            )
            applyColorBackground(greenColor)
        }
        orangePicker?.setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "ugc_color_picker"
                    )
                )
            )
            applyColorBackground(orangeColor)
        }
        mintPicker?.setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "ugc_color_picker"
                    )
                )
            )
            applyColorBackground(mintColor)
        }
        pinkPicker?.setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "ugc_color_picker"
                    )
                )
            )
            applyColorBackground(pinkColor)
        }
        bluePicker?.setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "ugc_color_picker"
                    )
                )
            )
            applyColorBackground(blueColor)
        }
    }

    /**
     * Each watcher stores the new length in onTextChanged and re-evaluates the button in
     * afterTextChanged, so the count is up to date before updateNextButton reads it. These objects
     * are only created here; they start listening in onResume.
     */
    private fun initTextWatchers() {
        titleWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                titleLength = s.length
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateNextButton()
            }
        }
        answer1Watcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                answer1Length = s.length
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateNextButton()
            }
        }
        answer2Watcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                answer2Length = s.length
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateNextButton()
            }
        }
        answer3Watcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                answer3Length = s.length
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateNextButton()
            }
        }
    }

    /**
     * Looks up the inputs and wires the next button, the add-card button and the view model
     * observers.
     */
    private fun initUi() {
        titleInput = rootView?.findViewById(R.id.titleInput)
        // The view with id submitButton is held as nextButton; the submitButton field is a
        // separate reference.
        nextButton = rootView?.findViewById(R.id.submitButton)
        addThirdCardButton = rootView?.findViewById(R.id.addThirdCardButton)
        removeThirdCardButton = rootView?.findViewById(R.id.removeThirdCardBtn)
        answer1Container = rootView?.findViewById(R.id.answer1Container)
        answer2Container = rootView?.findViewById(R.id.answer2Container)
        answer3Container = rootView?.findViewById(R.id.answer3Container)
        // All three answer containers use the same inner ids, wrapper and answerInput, so each
        // lookup is scoped to its own container to reach the right card.
        answer1Wrapper = answer1Container?.findViewById(R.id.wrapper)
        answer2Wrapper = answer2Container?.findViewById(R.id.wrapper)
        answer3Wrapper = answer3Container?.findViewById(R.id.wrapper)
        answer1Input = answer1Wrapper?.findViewById(R.id.answerInput)
        answer2Input = answer2Wrapper?.findViewById(R.id.answerInput)
        answer3Input = answer3Wrapper?.findViewById(R.id.answerInput)
        answer1Input?.hint = "Type Answer 1"
        answer2Input?.hint = "Type Answer 2"
        answer3Input?.hint = ""
        addThirdCardButton?.setSafeOnClickListener {
            it.context.vibrate()
            addThirdCard()
        }
        // Focus is requested in a posted runnable, so it happens after the view is attached and
        // laid out.
        titleInput?.post { titleInput?.requestFocus() }
        KeyboardUtils.toggleKeyboard(requireContext())
        // The next button starts disabled, matching nextEnabled = false, until the watchers report
        // a title and answers.
        nextButton?.isClickable = false
        nextButton?.isEnabled = false
        nextButton?.setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "ugc_next_clicked"
                    )
                )
            )
            it.context.vibrate()
            viewModel.setQuery(titleInput?.text.toString())
            viewModel.setFirstAnswer(answer1Input?.text.toString())
            viewModel.setSecondAnswer(answer2Input?.text.toString())
            // The third answer is first cleared to null and then set only when the card is shown
            // and non-empty. This stops a hidden or empty third card from carrying text into the
            // submission.
            viewModel.setThirdAnswer(null)
            if (hasThirdCard) {
                if (answer3Length > 0) viewModel.setThirdAnswer(answer3Input?.text.toString())
            }
            viewModel.submitNewUgc()
        }
        progressContainer = rootView?.findViewById(R.id.progressContainer)
        errorContainer = rootView?.findViewById(R.id.errorContainer)
        viewModel.canSubmit.observe(viewLifecycleOwner) { t ->
            updateSubmitButton(t)
        }
        // consume() takes the event out of the wrapper. Success shows a toast and closes the
        // dialog, failure shows a warning and keeps the dialog open, and any other result does
        // nothing.
        viewModel.sendUgcState.getState().observe(viewLifecycleOwner) { t ->
            val event: SendUgc? = t.consume()
            if (event is SendUgc.OnSuccess) {
                CustomToast.show(
                    requireContext(),
                    "Your UGC has been submitted",
                    ToastType.SUCCESS
                )
                dismiss()
            } else if (event is SendUgc.OnFailure) {
                CustomToast.show(
                    requireContext(),
                    "Something went wrong, Try again",
                    ToastType.WARNING
                )
            }
        }
    }

    /**
     * Styles the submit button from canSubmit. A null value matches neither branch, so the button
     * keeps its current look.
     */
    private fun updateSubmitButton(
        enabled: Boolean?
    ) {
        val previousColor = ContextCompat.getColor(requireContext(), R.color.colorWhite)
        val noActionColor = ContextCompat.getColor(requireContext(), R.color.colorNoActionButton)
        if (enabled == true) {
            submitButton?.setBackgroundResource(R.drawable.go_shape)
            submitButton?.setTextColor(previousColor)
            submitButton?.isClickable = true
            submitButton?.isEnabled = true
        } else if (enabled == false) {
            submitButton?.setBackgroundResource(R.drawable.no_action_btn)
            submitButton?.setTextColor(
                noActionColor
            )
            submitButton?.isClickable = false
            submitButton?.isEnabled = false
        }
    }

    /**
     * Fills the form from an existing query object; a null object leaves the form as it is. The
     * three answer slots are cleared in the view model and canSubmit is recomputed before the
     * answer texts are written.
     */
    private fun populateFromQuery(queryObject: UgcQueryObject?) {
        if (queryObject.isNull()) return
        titleInput?.setText(queryObject?.query)
        queryObject?.cardsColor?.let { applyColorBackground(it) }
        viewModel.setAnswerItem(null, viewModel.slotOne)
        viewModel.setAnswerItem(null, viewModel.slotTwo)
        viewModel.setAnswerItem(null, viewModel.slotThree)
        viewModel.refreshCanSubmit()
        // Answers are placed by their order in the map's values. Index 2 also reveals the third
        // card, and any answers from index 3 on are ignored.
        queryObject?.queryAnswersMarket?.values?.forEachIndexed { index, item ->
            when (index) {
                answer1Index -> answer1Input?.setText(item.answer)
                answer2Index -> answer2Input?.setText(item.answer)
                answer3Index -> {
                    addThirdCard()
                    answer3Input?.setText(item.answer)
                }
            }
        }
    }

    /**
     * Hides the third card without clearing its text, so answer3Length keeps its last value if the
     * card is shown again.
     */
    private fun resetThirdCard() {
        hasThirdCard = false
        addThirdCardButton?.visibility = View.VISIBLE
        answer3Container?.visibility = View.GONE
        removeThirdCardButton?.visibility = View.GONE
        updateNextButton()
    }

    /**
     * Maps a colour key to a card background drawable. Yellow and any unknown key use the white
     * back, and blue uses multiple_card_background. The vibration reads view?.context, and the
     * fragment's view is still null during onCreateView, so the starting call made then does not
     * vibrate.
     */
    private fun applyColorBackground(color: String) {
        view?.context?.vibrate()
        val newColor = when (color) {
            cardYellowKey -> R.drawable.multiple_card_white_back
            cardGreenKey -> R.drawable.multiple_card_green_back
            cardOrangeKey -> R.drawable.multiple_card_orange_back
            cardVioletKey -> R.drawable.multiple_card_purple_back
            cardMintKey -> R.drawable.multiple_card_mint_back
            cardPinkKey -> R.drawable.multiple_card_pink_back
            cardBlueKey -> R.drawable.multiple_card_background
            else -> R.drawable.multiple_card_white_back
        }
        // highlightColor receives the original key, not the drawable, so the view model stores the
        // key string.
        highlightColor(color)
        answer1Wrapper?.setBackgroundResource(newColor)
        answer2Wrapper?.setBackgroundResource(newColor)
        answer3Wrapper?.setBackgroundResource(newColor)
    }

    private suspend fun loadEditItem() = coroutineScope {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order below matters. initUi finds the wrappers before initColorPickerLogic paints
        // them. initTextWatchers creates the watchers that onResume attaches later.
        // viewModel.reset runs before the queryObject observer is registered.
        rootView = inflater.inflate(R.layout.fragment_create_ugc_dialog, container, false)
        initUi()
        initColorPickerLogic()
        initTextWatchers()
        viewModel.reset()
        viewModel.queryObject.observe(
            viewLifecycleOwner,
            { queryObject: UgcQueryObject? ->
                populateFromQuery(queryObject)
            })
        // Closing the dialog also hides the keyboard by using the fragment's root view.
        rootView!!.findViewById<ImageButton>(R.id.closeBtn)
            .setSafeOnClickListener {
                dismiss()
                KeyboardUtils.hideKeyboard(requireView())
            }
        AnalyticsLogger.logEvents(
            listOf(
                mapOf(
                    "provider" to "firebase",
                    "eventName" to "ugc_screen_loaded"
                )
            )
        )
        /* Handle display ad */
        preferences = PreferenceHelper.getPreferences(requireContext(), "user_preferences")
        // Preferences must be loaded on the line above before this check; otherwise all three
        // package checks return false and the ad is shown.
        hasAnyPackage = hasPremiumPackage() || hasNoAdsPackage() || hasHintsPackage()

        adContainer = rootView?.findViewById(R.id.ad_container)
        bannerAd = context?.let { NonGameBannerAd(it, AdSize.BANNER) }
        bannerAd?.adContainerView = adContainer
        // A view that already has a parent cannot be added to another layout, so the banner's view
        // is detached from its old container before it is reused.
        if (bannerAd?.adView?.parent != null) {
            (bannerAd?.adView?.parent as RelativeLayout).removeAllViews()
        }

        // The ad view is added and loaded only for users who have none of the three packages. For
        // everyone else the container stays empty.
        if (!hasAnyPackage) {
            (bannerAd?.adContainerView as RelativeLayout).addView(bannerAd?.adView)
            bannerAd?.loadAd()
        }
        return rootView!!
    }

    /**
     * Clears the stored lengths and the third-card flag, so a newly created view starts from empty
     * counts.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hideKeyboard(requireActivity())
        titleLength = 0
        answer1Length = 0
        answer2Length = 0
        answer3Length = 0
        hasThirdCard = false
    }

    /**
     * Watchers are removed while the fragment is paused, so the stored lengths change only from
     * edits made while it is resumed.
     */
    override fun onPause() {
        super.onPause()
        titleInput?.removeTextChangedListener(titleWatcher)
        answer1Input?.removeTextChangedListener(answer1Watcher)
        answer2Input?.removeTextChangedListener(answer2Watcher)
        answer3Input?.removeTextChangedListener(answer3Watcher)
        hideKeyboard(requireActivity())
    }

    /**
     * Watchers are attached here rather than in onCreateView, which pairs each add with the
     * removal in onPause.
     */
    override fun onResume() {
        super.onResume()
        titleInput?.addTextChangedListener(titleWatcher)
        answer1Input?.addTextChangedListener(answer1Watcher)
        answer2Input?.addTextChangedListener(answer2Watcher)
        answer3Input?.addTextChangedListener(answer3Watcher)
    }

    companion object {

        /**
         * Stores the optional query object id under "ugcQueryObjectId"; a null id is stored as
         * null.
         */
        fun newInstance(queryObjectId: String? = null): UgcCreateFragment {
            val args = Bundle()
            args.putString("ugcQueryObjectId", queryObjectId)
            return UgcCreateFragment().apply { arguments = args }
        }

        /**
         * Colour keys shared by the pickers, applyColorBackground and highlightColor. They are
         * private, but the public getters below expose them.
         */
        private val cardYellowKey = "card_yellow"
        private val cardVioletKey = "card_violet"
        private val cardGreenKey = "card_green"
        private val cardOrangeKey = "card_orange"
        private val cardBlueKey = "card_blue"
        private val cardMintKey = "card_mint"
        private val cardPinkKey = "card_pink"
        val yellowColor get() = cardYellowKey
        val violetColor get() = cardVioletKey
        val greenColor get() = cardGreenKey
        val orangeColor get() = cardOrangeKey
        val blueColor get() = cardBlueKey
        val mintColor get() = cardMintKey
        val pinkColor get() = cardPinkKey

        private val TAG = UgcCreateFragment::class.java.simpleName
    }


}
