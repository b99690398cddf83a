/*
 * Runs the matchmaking screen for a trivia game: it asks the shared view model to start
 * matchmaking, then reacts to three view model streams. A list of power-up avatar URLs fills three
 * preview images, and a list of candidate opponents drives an endless rotate-and-fade cycle that
 * shows random suggestions on the avatar view. A game-state event then stops that cycle, shows the
 * matched opponent and enables the play button. The suggestionJob field is the shared switch: the
 * animation chain restarts only while it is non-null, so the game-state observer and onDestroyView
 * stop the cycle by nulling it.
 */
package live.trivia.triviaGame.triviaMaker

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import com.hbb20.CountryCodePicker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import live.trivia.BaseFragment
import live.trivia.R
import live.trivia.entities.User
import live.trivia.popups.GamePopup
import live.trivia.referrals.Referral
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.setSafeOnClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class TriviaGameSelectOpponentFragment : BaseFragment() {
    /**
     * Koin's sharedViewModel resolves the instance from the host activity, so other fragments of
     * the same activity see the same matchmaking and game state.
     */
    private val viewModel: TriviaGameViewModel by sharedViewModel()

    private lateinit var triviaViewOpponentSelectorLayout: ConstraintLayout
    private var opponentName: TextView? = null
    private var opponentCountry: TextView? = null
    private var rankTitle: TextView? = null
    private var playButton: Button? = null
    private var statusText: TextView? = null
    private var avatarImage: ImageView? = null
    private var userAvatar: ImageView? = null
    private var searchLayout: ConstraintLayout? = null
    private var opponentImageOne: ImageView? = null
    private var opponentImageTwo: ImageView? = null
    private var opponentImageThree: ImageView? = null
    private var userPreferences: SharedPreferences? = null
    private var cachePreferences: SharedPreferences? = null
    private var countryPicker: CountryCodePicker? = null
    /**
     * Non-null while opponent suggestions should keep cycling; the animation listeners check this
     * reference, not the job's active state, before starting another cycle.
     */
    private var suggestionJob: Job? = null

    override fun getNavDirections(): NavDirections? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The views are inflated and wired before the observers register, because the observers
        // write to the views that initUI looks up.
        triviaViewOpponentSelectorLayout = inflater.inflate(R.layout.fragment_select_game_opponent, container, false) as ConstraintLayout
        userPreferences = PreferenceHelper.getPreferences(requireContext(), "user_preferences")
        cachePreferences = PreferenceHelper.getPreferences(requireContext(), "cache_preferences")

        initUI()
        initObservers()
        super.onCreateView(inflater, container, savedInstanceState)
        return triviaViewOpponentSelectorLayout
    }

    private fun initObservers() {
        // Matchmaking is requested before any observer is attached.
        viewModel.startMatchmaking()

        // Responsible for filling the images in the matchmaking screen
        viewModel.powerUpAvatarIds.observe(viewLifecycleOwner, Observer { event: LiveDataEvent<List<String>> ->
            if (event.getContent().size >= 3) {
                // Lists with fewer than three entries are ignored, so the three previews are
                // either all loaded or all left as they were; on a first game they are loaded but
                // stay hidden.
                val powerUpAvatars = event.getContent()
                opponentImageOne?.let { ImageUtils.loadImage(it, powerUpAvatars[0]) }
                opponentImageTwo?.let { ImageUtils.loadImage(it, powerUpAvatars[1]) }
                opponentImageThree?.let { ImageUtils.loadImage(it, powerUpAvatars[2]) }
            }
        })

        // Responsible for displaying the current game information in the matchmaking screen
        viewModel.gameState.getState().observe(viewLifecycleOwner, Observer { event ->
            if (event.consume() != null) {
                // The block runs only when consume() yields a value; the game itself is then read
                // from data and may still be null, hence the safe calls below.
                val game = event.data

                // Cancel the opponent suggestion job
                suggestionJob?.cancel()
                // Nulling the reference stops the suggestion chain: the pending fade-in end sees
                // null and does not start another cycle.
                suggestionJob = null

                // Display the opponent information
                avatarImage?.clearAnimation()
                // Clearing the running suggestion animation first keeps it from overwriting the
                // matched opponent's avatar and text.
                avatarImage?.let { ImageUtils.loadImage(it, game?.opponentAvatarImageUrl) }
                statusText?.text = "Ready to play with ${game?.opponentName}?"
                opponentName?.text = game?.opponentName
                opponentCountry?.text = game?.opponentTitleRank
                // These three lines undo the gray, disabled state set in initUI.
                playButton?.setBackgroundResource(R.drawable.rounded_button_green_512)
                playButton?.isEnabled = true
                playButton?.isClickable = true

                // Listen on ready to play button
                playButton?.setSafeOnClickListener {
                    val firstTimeEvents = listOf(
                        mapOf("provider" to "firebase", "eventName" to "trivia_started")
                    )
                    // The analytics event, the game start, the power-up calculation and the
                    // clearing of selected subcategories all happen before the first-game flag is
                    // cleared.
                    AnalyticsLogger.logFirstTimeEvents(firstTimeEvents, requireContext())
                    viewModel.startTriviaGame()
                    viewModel.calculatePowerUp(requireContext())
                    viewModel.clearSelectedSubCategories()
                    // Writing false here is what makes later visits skip the first-game title and
                    // show the opponent previews in initUI.
                    cachePreferences?.edit()?.putBoolean("IS_FIRST_GAME", false)?.apply()

                    // Artificial random chance the referral will be shown
                    val random = (1..10).random()
                    val randomReferralUserLocation = countryPicker?.selectedCountryNameCode
                    val referralLocationRestrictions = listOf("AU", "IN", "NZ", "ID",
                        "PK", "PH", "AE", "ZA", "US", "IL")

                    // Referrals are only shown to few countries.
                    if (random <= 5
                        && (randomReferralUserLocation == "AU"
                                || randomReferralUserLocation == "IN"
                                || randomReferralUserLocation == "IL")) {
                        // Only the picker codes AU, IN and IL pass the check above.
                        openReferralsPopup()
                    }
                }
            }
        })

        // Source for populating the suggestions in the matchmaking
        viewModel.opponentsState.getState().observe(viewLifecycleOwner, Observer { event ->
            if (event.consume() != null) {
                val opponents = event.data
                // The coroutine runs on the main dispatcher because it starts view animations.
                suggestionJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        avatarImage?.let { imageView ->
                            if (opponents != null) {
                                // animateImageRotationAndFade returns as soon as the first
                                // animation starts, so this coroutine finishes almost at once.
                                // Later cycles are started by animation listeners, outside this
                                // try block.
                                animateImageRotationAndFade(imageView, opponents)
                            }
                        }
                    } catch (e: Exception) {
                        // opponents.random() throws on an empty list; that case is caught and
                        // logged here only for the first cycle.
                        Timber.e("opponentsSuggestions.observableState, $e")
                    }
                }
            }
        })
    }

    private fun initUI() {
        avatarImage = triviaViewOpponentSelectorLayout.findViewById(R.id.user_avatar_image)
        opponentCountry = triviaViewOpponentSelectorLayout.findViewById(R.id.opponent_country)
        opponentName = triviaViewOpponentSelectorLayout.findViewById(R.id.opponent_name)
        playButton = triviaViewOpponentSelectorLayout.findViewById(R.id.btn_ready_to_play)
        statusText = triviaViewOpponentSelectorLayout.findViewById(R.id.status_text)
        // The status text stays at this value until a game-state event replaces it with the
        // opponent prompt.
        statusText?.text = "Searching for opponent..."
        searchLayout = triviaViewOpponentSelectorLayout.findViewById(R.id.search_opponent_layout)
        opponentImageOne = triviaViewOpponentSelectorLayout.findViewById(R.id.img_opponent_one)
        opponentImageTwo = triviaViewOpponentSelectorLayout.findViewById(R.id.img_opponent_two)
        opponentImageThree = triviaViewOpponentSelectorLayout.findViewById(R.id.img_opponent_three)
        countryPicker = triviaViewOpponentSelectorLayout.findViewById(R.id.country_picker)

        // On the first game show the intro title and hide the opponent previews
        if (cachePreferences?.getBoolean("IS_FIRST_GAME", true) ?: true) {
            triviaViewOpponentSelectorLayout.findViewById<TextView>(R.id.title).text = getString(R.string.time_to_rock)
            opponentImageOne?.visibility = View.GONE
            opponentImageTwo?.visibility = View.GONE
            opponentImageThree?.visibility = View.GONE
        }

        // Load the user avatar
        val userAvatarImageUrl = cachePreferences?.getString("TEMP_USER_FIRST_AVATAR",
            "https://cdn.example/avatars/default_avatar.jpg") ?: ""
        // An empty rank title is shown when the key is absent.
        val userRankTitle = userPreferences?.getString("CURRENT_USER_RANK_TITLE", "")
        rankTitle = triviaViewOpponentSelectorLayout.findViewById(R.id.user_rank_title)
        userAvatar = triviaViewOpponentSelectorLayout.findViewById(R.id.user_avatar)
        userAvatar?.let { ImageUtils.loadImage(it, userAvatarImageUrl) }
        rankTitle?.text = userRankTitle

        // The play button starts gray and disabled and is only enabled by the game-state observer
        // once an opponent is matched.
        playButton?.setBackgroundResource(R.drawable.rounded_button_gray_512)
        playButton?.isEnabled = false
        playButton?.isClickable = false

        val dialogFragmentHeader = triviaViewOpponentSelectorLayout.findViewById<ConstraintLayout>(R.id.dialog_fragment_header)
        val closeButton = dialogFragmentHeader?.findViewById<ImageButton>(R.id.btn_dialog_close)
        closeButton?.setSafeOnClickListener {
            // The game is ended in the view model before the dialog closes; the dismiss only
            // happens when the parent fragment is a TriviaGamePopupFragment.
            viewModel.endGame()
            (parentFragment as? TriviaGamePopupFragment)?.dismiss()
        }
    }

    private fun openReferralsPopup() {
        // The popup calls ctaCallback with the chosen prize, which is stored on the shared view
        // model and logged as a referral event.
        val options = mapOf(
            "ctaCallback" to { prize: Pair<String, Referral> ->
                viewModel.referral = prize

                // Log the referral event
                AnalyticsLogger.logEvents(
                    listOf(mapOf(
                        "provider" to "firebase",
                        "eventName" to "referral_popup_shown",
                        "params" to mapOf("prize" to prize)
                    ))
                )
            }
        )

        // Display the referrals popup
        GamePopup.Builder(requireContext(), R.style.referralPopUp)
            .setLayout(R.layout.dialog_referrals)
            .setOptions(options)
            .show()
    }

    /**
     * One cycle lasts about one second: a 500 ms rotate and fade-out set, then a 500 ms fade-in
     * that starts the next cycle while suggestionJob is non-null.
     */
    fun animateImageRotationAndFade(imageView: ImageView, opponents: List<User>) {

        // Create a rotate animation for the rotation effect
        val rotateAnimation = RotateAnimation(
            -90f, 45f, // Rotate clockwise from -90 to 45 degrees
            Animation.RELATIVE_TO_SELF, 0.5f, // Pivot X at the center
            Animation.RELATIVE_TO_SELF, 0.5f  // Pivot Y at the center
        )

        // Set rotation parameters
        rotateAnimation.duration = 500  // Duration of one rotation (in milliseconds)
        rotateAnimation.interpolator = LinearInterpolator() // Linear interpolation for continuous rotation
        rotateAnimation.repeatCount = 0  // No repeat

        // Create an alpha animation for the fade effect

        // Set fade parameters
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f) // Fade out from 1.0f to 0.0f

        // The fade is timed inside the 500 ms rotation: with a 250 ms offset and 250 ms duration
        // it runs from 250 ms to 500 ms, so the image is hidden as the rotation ends.
        alphaAnimation.duration = 250 // Half the duration of rotation
        alphaAnimation.interpolator = AccelerateInterpolator() // Smooth transition for fade
        alphaAnimation.startOffset = 250 // Start fading after half of the rotation

        // The opponent is drawn before the animation starts and only shown once the fade-out ends,
        // so the next face never appears while the old one is fading. Repeats across cycles are
        // possible because each draw is independent.
        val randomOpponent = opponents.random()
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Nothing needed here for fade start
            }

            // This fires about 500 ms into the cycle, when the old avatar has faded out, so the
            // avatar, name and rank are replaced out of sight.
            override fun onAnimationEnd(animation: Animation) {
                // When fade-out completes, trigger the fade-in
                ImageUtils.loadImage(imageView, randomOpponent.avatarUrl)
                opponentName?.text = randomOpponent.userName
                opponentCountry?.text = randomOpponent.titleRank

                // Animate the fade-in from 0 to full alpha
                val fadeInAnimation = AlphaAnimation(0.0f, 1.0f)
                // The fade-in is twice the length of the fade-out.
                fadeInAnimation.duration = 500 // Half a second fade-in
                fadeInAnimation.interpolator = DecelerateInterpolator() // Smooth transition for fade-in

                // Start the fade-in animation
                imageView.startAnimation(fadeInAnimation)

                // Start the next cycle once the fade-in has finished
                fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
                    // Each fade-in end launches the next rotate-and-fade cycle with a newly
                    // drawn opponent. The chain keeps running while the suggestion job is set.
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        // Repeat the animation by calling the method recursively
                        if (suggestionJob != null) {
                            // The same opponents list is reused, so every cycle draws from the
                            // candidates of the event that started the chain.
                            animateImageRotationAndFade(imageView, opponents)
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        // Create an AnimationSet to combine both rotation and fade
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(rotateAnimation)
        animationSet.addAnimation(alphaAnimation)

        // Start the animation
        imageView.startAnimation(animationSet)
    }

    /**
     * Disabling the button and nulling suggestionJob stops the play action and keeps a pending
     * fade-in end from starting another cycle on a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        playButton?.isEnabled = false
        playButton?.isClickable = false
        suggestionJob?.cancel()
        suggestionJob = null
        avatarImage?.clearAnimation()
    }

    companion object {
        private val TAG = TriviaGameSelectOpponentFragment::class.java.simpleName

        /**
         * The fragment takes no arguments and gets an empty bundle.
         */
        fun newInstance(): TriviaGameSelectOpponentFragment {
            val args = Bundle()
            val fragment = TriviaGameSelectOpponentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
