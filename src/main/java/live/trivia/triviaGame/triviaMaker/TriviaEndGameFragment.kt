/*
 * Shows the result screen after a trivia match and drives what the player can do next. When the
 * shared TriviaGameViewModel's step event reaches EndGameStep, the observer reads the correct and
 * incorrect counts. It then picks the win, loss or tie layout and loads five quick-reply GIFs that
 * can send one message to the opponent. Views are bound in two stages: initUi binds buttons,
 * quick-reply cards and avatars, and the observer binds the score, result and multiplier views
 * that onUserEarnedReward later updates. Play again and close both reset the game and dismiss a
 * parent TriviaGamePopupFragment; play again may first show an interstitial or rate-us popup, and
 * the watch-ad button trades a rewarded ad for a multiplied score.
 */
package live.trivia.triviaGame.triviaMaker

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavDirections
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import live.trivia.BaseFragment
import live.trivia.MainActivityViewModel
import live.trivia.R
import live.trivia.ads.interstitial.AdMobInterstitialAdImage
import live.trivia.ads.interstitial.AdMobInterstitialAdVideo
import live.trivia.ads.rewarded.AdMobRewardedAdDoubleStars
import live.trivia.referrals.Referral
import live.trivia.utils.DateTimeUtils
import live.trivia.utils.TriviaAnimation
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.playLottieAnimationInFragment
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate
import timber.log.Timber
import kotlin.random.Random

/**
 * Every view field is nullable and starts null. initUi fills the ones needed from the start, and
 * the EndGameStep observer fills the result views, so any call made before that observer runs
 * reaches the result views through ?. and changes nothing.
 */
class TriviaEndGameFragment : BaseFragment() {
    override fun getNavDirections(): NavDirections? = null
    private var player1ScoreText: TextView? = null
    private var player2ScoreText: TextView? = null
    private var player1Icon: ImageView? = null
    private var player2Icon: ImageView? = null
    private var nameText: TextView? = null
    private var resultText: TextView? = null
    private var lostCountText: TextView? = null
    /**
     * Internal and set only inside the EndGameStep observer; the reward listener writes the
     * multiplied "N Won" text here.
     */
    internal var wonCountText: TextView? = null

    private var closeLayout: ConstraintLayout? = null
    private var multiplierLayout: ConstraintLayout? = null
    private var multiplierIcon: ImageView? = null
    private var multiplierText: TextView? = null

    private var spinningImage: ImageView? = null
    private var trophyImage: ImageView? = null

    private var playAgainButton: Button? = null
    private var shareButton: Button? = null

    /**
     * Hidden in initUi and shown only by the win branch when powerUpStatus is 1; the reward
     * listener hides it again.
     */
    internal var watchAdButton: Button? = null

    private var quickReplyCard1: MaterialCardView? = null
    private var quickReplyCard2: MaterialCardView? = null
    private var quickReplyCard3: MaterialCardView? = null
    private var quickReplyCard4: MaterialCardView? = null
    private var quickReplyCard5: MaterialCardView? = null

    private var quickReplyGif1: ImageView? = null
    private var quickReplyGif2: ImageView? = null
    private var quickReplyGif3: ImageView? = null
    private var quickReplyGif4: ImageView? = null
    private var quickReplyGif5: ImageView? = null

    /**
     * Set once in initUi from USER_CREATED_AT and read only by the play-again handler to choose
     * which ad draw applies.
     */
    private var isNewUser: Boolean = false
    /**
     * True when either the premium or the no-ads preference flag is set; computed once in initUi,
     * so a purchase made while this screen is open is not seen.
     */
    private var hasAdFree: Boolean = false

    /**
     * Created in initUi and released in onDestroyView; playApplauseSound may also stop and release
     * it earlier.
     */
    private var applauseSound: MediaPlayer? = null

    /**
     * Assigned in onCreateView before initUi runs, because initUi reads the creation time, avatar
     * and package flags from it.
     */
    internal var preferences: SharedPreferences? = null

    /**
     * Both interstitials are resolved lazily from Koin; onCreateView asks them to load early so
     * that show has something ready when play again is tapped.
     */
    private val interstitialVideoAd by inject<AdMobInterstitialAdVideo>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val interstitialImageAd by inject<AdMobInterstitialAdImage>(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * sharedViewModel gives the instance held by the host activity, so the scores, opponent,
     * powerUpStatus and referral are the ones the game screens wrote.
     */
    internal val gameViewModel: TriviaGameViewModel by sharedViewModel()
    private val mainViewModel: MainActivityViewModel by sharedViewModel()
    private var rootLayout: ConstraintLayout? = null

    private var avatarImage: ImageView? = null

    private var profileImage: ImageView? = null

    /**
     * Shown by watchAdForX2; initObservers calls reloadIfNeeded on it, and its close callback
     * loads a new ad.
     */
    private val rewardedAd by inject<AdMobRewardedAdDoubleStars>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val errorMessage = "Connection Error, try again later"

    companion object {
        private val TAG = TriviaEndGameFragment::class.java.simpleName
        /**
         * Arguments are an empty Bundle; the screen reads nothing from them.
         */
        fun newInstance() = TriviaEndGameFragment().apply { arguments = Bundle() }

    }

    /**
     * Binds the views that exist before the result is known, sets up the quick-reply cards in
     * their enabled state, and wires the close, play-again and share handlers. It needs rootLayout
     * and preferences to be set already.
     */
    private fun initUi() {
        // The clip is prepared here but played only from the win and tie branches of the observer.
        applauseSound = MediaPlayer.create(requireContext(), R.raw.groovy_claps)
        // A missing key passes 0 and a null preferences passes null to DateTimeUtils.isWithinDay;
        // the result only chooses which ad draw play again uses.
        isNewUser = DateTimeUtils.isWithinDay(preferences?.getLong("USER_CREATED_AT", 0L))

        avatarImage = rootLayout?.findViewById(R.id.trivia_end_current_user_icon)
        profileImage = rootLayout?.findViewById(R.id.trivia_end_opponent_icon)
        nameText = rootLayout?.findViewById(R.id.trivia_end_name)
        watchAdButton = rootLayout?.findViewById(R.id.trivia_end_watch_ad_button)
        // In "Watch Ad \n2X" the "2X" starts at index 10, so the span covers 10 to 12 and enlarges
        // only those two characters.
        val text = SpannableString("Watch Ad \n2X")
        val highlightIndex = text.indexOf("2X")
        // Converts 18sp to pixels for the current display, because AbsoluteSizeSpan takes a pixel
        // size here.
        val newSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics
        )
        text.setSpan(
            AbsoluteSizeSpan(newSize.toInt()),
            highlightIndex,
            highlightIndex + 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        watchAdButton?.text = text
        // Stays hidden until a won game with powerUpStatus 1 reveals it.
        watchAdButton?.visibility = View.GONE

        closeLayout = rootLayout?.findViewById(R.id.trivia_end_close_layout)
        val title = closeLayout?.findViewById<TextView>(R.id.upper_title)
        // The shared close-bar layout's title is blanked on this screen.
        title?.text = ""
        // Resets the game state in the shared view model before dismissing; if the parent is not a
        // TriviaGamePopupFragment, the reset still happens but nothing is dismissed.
        closeLayout?.findViewById<ImageButton>(R.id.close_button)?.setSafeOnClickListener {
            gameViewModel.resetGame()
            (parentFragment as? TriviaGamePopupFragment)?.dismiss()
        }

        // Each of the five cards goes through the same setup: stroke colour, indicator hidden with
        // only its first dot showing, and GIF view enabled. The GIFs themselves arrive later from
        // loadQuickReplyGifs.
        quickReplyCard1 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_card_1)
        highlightCard(quickReplyCard1)
        val quickReplyIndicator1 =
            quickReplyCard1?.findViewById<ConstraintLayout>(R.id.quick_reply_indicator_1)
        resetQuickReplyIndicator(quickReplyIndicator1)
        quickReplyGif1 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_1)
        quickReplyGif1?.isClickable = true
        quickReplyGif1?.isEnabled = true

        quickReplyCard2 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_card_2)
        highlightCard(quickReplyCard2)
        val quickReplyIndicator2 =
            quickReplyCard2?.findViewById<ConstraintLayout>(R.id.quick_reply_indicator_2)
        resetQuickReplyIndicator(quickReplyIndicator2)
        quickReplyGif2 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_2)
        quickReplyGif2?.isClickable = true
        quickReplyGif2?.isEnabled = true

        quickReplyCard3 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_card_3)
        highlightCard(quickReplyCard3)
        val quickReplyIndicator3 =
            quickReplyCard3?.findViewById<ConstraintLayout>(R.id.quick_reply_indicator_3)
        resetQuickReplyIndicator(quickReplyIndicator3)
        quickReplyGif3 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_3)
        quickReplyGif3?.isClickable = true
        quickReplyGif3?.isEnabled = true

        quickReplyCard4 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_card_4)
        highlightCard(quickReplyCard4)
        val quickReplyIndicator4 =
            quickReplyCard4?.findViewById<ConstraintLayout>(R.id.quick_reply_indicator_4)
        resetQuickReplyIndicator(quickReplyIndicator4)
        quickReplyGif4 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_4)
        quickReplyGif4?.isClickable = true
        quickReplyGif4?.isEnabled = true

        quickReplyCard5 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_card_5)
        highlightCard(quickReplyCard5)
        val quickReplyIndicator5 =
            quickReplyCard5?.findViewById<ConstraintLayout>(R.id.quick_reply_indicator_5)
        resetQuickReplyIndicator(quickReplyIndicator5)
        quickReplyGif5 = rootLayout?.findViewById(R.id.trivia_end_quick_reply_5)
        quickReplyGif5?.isClickable = true
        quickReplyGif5?.isEnabled = true

        // Besides enabling, this clears any tint left by disableQuickReplies and enables the cards
        // too, so the row always starts fully selectable.
        enableQuickReplies()
        avatarImage?.let {
            // When the avatar key is missing, the string "ERROR" is what reaches
            // ImageUtils.loadImage.
            ImageUtils.loadImage(it, preferences?.getString("CURRENT_USER_AVATAR", "ERROR"))
        }
        // A null opponent leaves the name text null and passes a null URL for the opponent image.
        nameText?.text = gameViewModel.opponent?.userName
        profileImage?.let {
            ImageUtils.loadImage(it, gameViewModel.opponent?.avatarUrl)
        }
        player1ScoreText = rootLayout?.findViewById(R.id.trivia_end_difficult_score)
        player2ScoreText = rootLayout?.findViewById(R.id.trivia_end_easy_score)
        playAgainButton = rootLayout?.findViewById(R.id.trivia_end_play_again_button)
        // Read once here; the play-again handler uses this captured value.
        hasAdFree = hasPremiumPackage() || hasNoAdsPackage()
        // Logs the click, may show an ad or the rate-us popup, and then always resets the game and
        // dismisses the parent popup, in that order.
        playAgainButton?.setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "trivia_play_again_clicked"
                    )
                )
            )

            // Regular users who are not ad-free go through the score-based draw; everyone else
            // falls to the else branch below.
            if (!hasAdFree && !isNewUser) {
                // A count with no event value is read as 0, so an empty game counts as a tie (0 >=
                // 0) and takes the draw.
                val correctScore = gameViewModel.correctCountEvent.value?.getContent() ?: 0
                val incorrectScore = gameViewModel.incorrectCountEvent.value?.getContent() ?: 0
                when {
                    // After a won or tied game, pick at random between the ads and the rate-us popup
                    correctScore >= incorrectScore -> {
                        // nextInt(1, 10) yields 1 through 9. Values 1 to 5 show the video ad, 8
                        // and 9 the image ad, and 6 and 7 the rate-us popup. A lost game (correct
                        // below incorrect) matches no case and shows nothing.
                        val random = Random.nextInt(1, 10)
                        val shouldShowVideo = random <= 5
                        val shouldShowImage = random >= 8

                        when {
                            shouldShowVideo -> {
                                interstitialVideoAd.show("end_game_interstitial_video", requireActivity())

                            }

                            shouldShowImage -> {
                                interstitialImageAd.show("end_game_interstitial_image", requireActivity())
                            }

                            else -> {
                                // Posting a new LiveDataEvent lets the main activity's observer
                                // open the rate-us popup.
                                mainViewModel.popupEvent.value =
                                    LiveDataEvent(MainActivityViewModel.PopupSwitcher.ShowRateUsPopup)
                            }
                        }
                    }
                }
            } else {
                if (isNewUser && !hasAdFree) {
                    // This else branch is reached when hasAdFree or isNewUser. Only a new user
                    // without an ad-free package is drawn for, with an image ad on 1..5, which is
                    // 5 of the 9 values.
                    val random = Random.nextInt(1, 10)
                    val shouldShowImage = random <= 5
                    if (shouldShowImage) {
                        interstitialImageAd.show("end_game_interstitial_image", requireActivity())
                    }
                }
            }
            // Runs right after the show or popup call, whichever branch was taken, and also when
            // no ad was chosen.
            gameViewModel.resetGame()
            (parentFragment as? TriviaGamePopupFragment)?.dismiss()
        }

        // Share vibrates, logs the click, and hands the tapped view to shareTemplateInvitation on
        // a background coroutine.
        shareButton = rootLayout?.findViewById(R.id.trivia_end_share_button)
        shareButton?.setSafeOnClickListener { view ->
            view.context.vibrate()
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "trivia_share_clicked"
                    )
                )
            )
            // Launched on Dispatchers.Default in a new scope; the coroutine is not tied to this
            // fragment's lifecycle.
            CoroutineScope(Dispatchers.Default).launch {
                shareTemplateInvitation(
                    view
                )
            }
        }
    }

    /**
     * Builds the rewarded-ad callback. An amount up to 2 gives x2 and anything higher gives x4;
     * for example, score 7 with amount 2 shows "14 Won". The drawable matches the chosen
     * multiplier.
     */
    private fun onUserEarnedReward(score: Int, fragment: TriviaEndGameFragment): OnUserEarnedRewardListener {
        // Captures score and the fragment, so the listener updates this screen's views from the
        // multiplier views the observer bound; if those were never bound, the ?. calls do nothing.
        return OnUserEarnedRewardListener {
            fragment.apply {
                val multi: Int = when {
                    it.amount <= 2 -> 2
                    else -> 4
                }
                // Example: score 5 with an amount of 3 picks x4, giving "20 Won" and "x4
                // Multiplier".
                val wonCount = score * multi
                val text = "$wonCount Won"
                val multiText = "x$multi Multiplier"
                val image = when (multi) {
                    2 -> {
                        ContextCompat.getDrawable(requireContext(), R.drawable.x2_multiplier)
                    }

                    else -> {
                        ContextCompat.getDrawable(requireContext(), R.drawable.x4_multiplier)
                    }
                }
                // The multiplier icon and text are shown and the watch-ad button hidden, so the
                // reward can be claimed only once from this button.
                multiplierIcon?.setImageDrawable(image)
                multiplierIcon?.visibility = View.VISIBLE
                multiplierText?.visibility = View.VISIBLE
                watchAdButton?.visibility = View.GONE
                multiplierText?.text = multiText
                playLottieAnimationInFragment(TriviaAnimation.StarAndConfettiExplosion)
                wonCountText?.text = text
                // The view model is told about the reward after the on-screen text has been
                // updated.
                gameViewModel.watchAdForX2Score()
            }
        }
    }

    /**
     * Internal, and called from the win branch with the player's unmultiplied correct count. The
     * callbacks go to rewardedAd.show positionally: full-screen shown, closed, reward earned, and
     * gain-and-closed.
     */
    internal fun watchAdForX2(score: Int) {
        AnalyticsLogger.logEvents(
            listOf(
                mapOf(
                    "provider" to "firebase",
                    "eventName" to "trivia_watch_ad_x2_clicked"
                )
            )
        )
        // Logs the reward as received and plays the confetti animation; the reward listener also
        // plays it, so it can appear twice.
        val onRewardedAdGainAndClosed = {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "trivia_watch_ad_x2_received"
                    )
                )
            )
            playLottieAnimationInFragment(TriviaAnimation.StarAndConfettiExplosion)
        }
        // Loads a fresh rewarded ad when this one closes, so a later tap has an ad to show.
        val onRewardedAdClosed = {
            rewardedAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        }
        val onAdShowedFullScreenContent = {}
        // The fourth argument reads rewardedAd.rewardItem and, only when it is non-null, passes it
        // to the listener that onUserEarnedReward builds with this score.
        rewardedAd.show(
            requireActivity(),
            onAdShowedFullScreenContent,
            onRewardedAdClosed,
            { rewardedAd.rewardItem?.let(onUserEarnedReward(score, this)::onUserEarnedReward) },
            onRewardedAdGainAndClosed
        )
    }

    /**
     * Toggles the clip: it starts when idle, and it stops and releases when already playing. A
     * null player throws at the !! check, and that error is caught and logged like any other.
     */
    private fun playApplauseSound() {
        try {
            if (!applauseSound?.isPlaying!!) {
                applauseSound?.start()
            } else {
                // After release this player is not recreated here, so later calls end in the catch
                // block.
                applauseSound?.stop()
                applauseSound?.release()
            }
        } catch (e: Throwable) {
            Timber.d(e, "triviaGameViewModel at playApplauseSound")
        }
    }

    //Initial observers for new state
    private fun initObservers() {
        // Reloads the rewarded ad up front so the watch-ad button, shown only after a win, has one
        // ready.
        rewardedAd.reloadIfNeeded()
        // Tied to the view lifecycle; every step emission is checked, but only EndGameStep redraws
        // the result.
        gameViewModel.stepEvent.observe(viewLifecycleOwner) {
            if (it.getContent() == TriviaGameViewModel.TriviaGameSteps.EndGameStep) {

                // With no event value, player 1 defaults to 1 and player 2 to 0, so missing counts
                // render as a 1:0 win.
                val p1Score = gameViewModel.correctCountEvent.value?.getContent() ?: 1
                val p2Score = gameViewModel.incorrectCountEvent.value?.getContent() ?: 0

                player1ScoreText?.text = p1Score.toString()
                player2ScoreText?.text = p2Score.toString()

                // The result views are looked up on each EndGameStep emission rather than in
                // initUi, so they stay null until the first end step arrives.
                player1Icon = rootLayout?.findViewById(R.id.trivia_end_difficult_icon)
                player2Icon = rootLayout?.findViewById(R.id.trivia_end_easy_icon)

                resultText = rootLayout?.findViewById(R.id.trivia_end_result_text)
                wonCountText = rootLayout?.findViewById(R.id.trivia_end_player_won_count)
                lostCountText = rootLayout?.findViewById(R.id.trivia_end_player_lost_count)

                spinningImage = rootLayout?.findViewById(R.id.trivia_end_spinning_image)
                trophyImage = rootLayout?.findViewById(R.id.trivia_end_trophy_image)

                multiplierLayout = rootLayout?.findViewById(R.id.trivia_end_multiplier_layout)
                multiplierIcon = multiplierLayout?.findViewById(R.id.trivia_end_multiplier_icon)
                multiplierText = rootLayout?.findViewById(R.id.trivia_end_multiplier_text)

                // A strict comparison picks the branch: 7:3 wins, 3:7 loses, and only equal scores
                // reach the tie branch.
                if (p1Score > p2Score) {
                    //Player wins
                    playApplauseSound()
                    // The winner's icon gets the correct colour and the loser's the wrong colour;
                    // the loss branch swaps them.
                    player1Icon?.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.lower_button_correct_color)
                    )
                    player2Icon?.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.lower_button_wrong_color)
                    )
                    resultText?.text = "You Won!"
                    val color = ContextCompat.getColor(
                        requireContext(), R.color.lower_button_correct_color
                    )
                    resultText?.setTextColor(color)
                    // Example: powerUpStatus 2 and a score of 6 give "12 Won". Status 2 shows the
                    // x2 drawable and any status above 2 shows x8.
                    val wonCount = gameViewModel.powerUpStatus * p1Score
                    val multiplier = "x${gameViewModel.powerUpStatus} Multiplier"
                    // Starts as the x2 drawable, which the status 2 and else branches overwrite.
                    var image = ContextCompat.getDrawable(requireContext(), R.drawable.x2_multiplier)
                    // Status 1 shows "No Multiplier" and the pulsing watch-ad button, status 2
                    // shows the x2 drawable, and any other value, 0 included, takes the x8
                    // drawable with the "xN Multiplier" text.
                    val text = when {
                        gameViewModel.powerUpStatus == 1 -> {
                            multiplierLayout?.visibility = View.GONE
                            multiplierIcon?.visibility = View.GONE
                            multiplierText?.visibility = View.GONE
                            watchAdButton?.visibility = View.VISIBLE
                            val animation = AnimationUtils.loadAnimation(
                                requireContext(), R.anim.battery_not_full_animation
                            )
                            watchAdButton?.startAnimation(animation)
                            // The click passes p1Score, so the reward multiplies the raw score: 6
                            // correct with a reward amount of 2 shows "12 Won".
                            watchAdButton?.setSafeOnClickListener {
                                watchAdForX2(p1Score)
                            }
                            "No Multiplier"
                        }

                        gameViewModel.powerUpStatus == 2 -> {
                            image = ContextCompat.getDrawable(requireContext(), R.drawable.x2_multiplier)
                            multiplier
                        }

                        else -> {
                            image = ContextCompat.getDrawable(requireContext(), R.drawable.x8_multiplier)
                            multiplier
                        }
                    }

                    multiplierIcon?.setImageDrawable(image)
                    multiplierText?.text = text
                    // Runs for all three statuses, so for status 1 the layout is shown again while
                    // its icon and text stay hidden.
                    multiplierLayout?.visibility = View.VISIBLE

                    wonCountText?.text = "$wonCount Won"
                    // Example: a 7:3 win shows "4 Lost", the gap between the two scores.
                    lostCountText?.text = "${p1Score - p2Score} Lost"

                    AnalyticsLogger.logFirstTimeEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "won"
                            )
                        ), requireContext()
                    )

                    try {
                        // The key has the form "7:3" and five GIFs are requested. If loading
                        // throws, for example on a list shorter than five, the error is logged and
                        // the quick replies keep no GIFs or click handlers.
                        val quickReplyImagesToLoad =
                            ImageUtils.getWonGifs("$p1Score:$p2Score", 5)
                        loadQuickReplyGifs(quickReplyImagesToLoad)
                    } catch (e: Throwable) {
                        Timber.e("load gif error [p1Score > p2Score] - $e")
                    }
                    // On a win the trophy turns static and the spinning image rotates; the loss
                    // branch swaps the two roles.
                    trophyImage?.let { setStaticImage(it) }
                    spinningImage?.let { startRotation(it) }

                    playLottieAnimationInFragment(TriviaAnimation.StarAndConfettiExplosion)


                    // When the first element is not "almost", the second must be a non-null
                    // Referral, or the cast throws. The popup is posted once, and the pair is then
                    // reset so later wins skip it.
                    if (gameViewModel.referral.first != "almost") {
                        mainViewModel.popupEvent.value = LiveDataEvent(
                            MainActivityViewModel.PopupSwitcher.ShowRedeemReferralPopup(
                                gameViewModel.referral.second as Referral
                            )
                        )
                        gameViewModel.referral = Pair("almost", null)
                    }


                } else if (p1Score < p2Score) {
                    //Player loses
                    multiplierLayout?.visibility = View.GONE
                    player2Icon?.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.lower_button_correct_color)
                    )
                    player1Icon?.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.lower_button_wrong_color)
                    )

                    resultText?.text = "You Lost!"
                    val color = ContextCompat.getColor(
                        requireContext(), R.color.lower_button_wrong_color
                    )
                    resultText?.setTextColor(color)
                    // Example: a 2:6 loss shows "4 Lost" in the won-count view and "6 Won" in the
                    // lost-count view.
                    wonCountText?.text = "${p2Score - p1Score} Lost"
                    lostCountText?.text = "$p2Score Won"
                    AnalyticsLogger.logFirstTimeEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "lost"
                            )
                        ), requireContext()
                    )
                    try {
                        // The key puts the opponent's score first, so a 2:6 loss asks getWinGifs
                        // for "6:2".
                        val quickReplyImagesToLoad =
                            ImageUtils.getWinGifs("$p2Score:$p1Score", 5)
                        loadQuickReplyGifs(quickReplyImagesToLoad)
                    } catch (e: Throwable) {
                        Timber.e("load gif error [p1Score < p2Score] - $e")
                    }
                    // The loss branch makes the spinning image static and rotates the trophy
                    // instead.
                    spinningImage?.let { setStaticImage(it) }
                    trophyImage?.let { startRotation(it) }
                } else if (p1Score == p2Score) {
                    //Tie
                    playApplauseSound()
                    // The tie branch hides the multiplier, uses neutral colours for both icons,
                    // and plays the applause like a win.
                    multiplierLayout?.visibility = View.GONE
                    resultText?.text = "It’s a Tie!"
                    val color = ContextCompat.getColor(requireContext(), R.color.text_color_gray)
                    resultText?.setTextColor(color)
                    player1Icon?.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.texts_color)
                    )
                    player2Icon?.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.texts_color)
                    )

                    // Both labels read "Won" on a tie: 4:4 gives "4 Won" twice.
                    wonCountText?.text = "$p1Score Won"
                    lostCountText?.text = "$p2Score Won"
                    AnalyticsLogger.logFirstTimeEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "tie"
                            )
                        ), requireContext()
                    )
                    // Tie GIFs take no score key; five are requested, and failures are logged the
                    // same way as in the other branches.
                    try {
                        val quickReplyImagesToLoad =
                            ImageUtils.getTieGifs(5)
                        loadQuickReplyGifs(quickReplyImagesToLoad)
                    } catch (e: Throwable) {
                        Timber.e("load gif error [p1Score == p2Score] - $e")
                    }
                    // Both images rotate on a tie.
                    spinningImage?.let { startRotation(it) }
                    trophyImage?.let { startRotation(it) }
                }
            }
        }
    }

    /**
     * Returns false when the key is absent or preferences is null.
     */
    private fun hasNoAdsPackage(): Boolean {
        return preferences?.getBoolean("HAS_NO_ADS_PACKAGE", false) ?: false
    }

    private fun hasPremiumPackage(): Boolean {
        return preferences?.getBoolean("HAS_PREMIUM_PACKAGE", false) ?: false
    }

    /**
     * Takes a 1-based index (1 to 5) from a quick-reply click. removeAt runs before the try, so
     * any other value throws to the caller. It then tints and disables the other four GIFs,
     * disables all five cards, including the chosen one, outlines the chosen card and plays its
     * indicator.
     */
    private fun animateIndicator2(quickReplyChosenIndex: Int) {
        var index = quickReplyChosenIndex
        val quickReplyGifCardList = listOf(
            quickReplyCard1, quickReplyCard2, quickReplyCard3, quickReplyCard4, quickReplyCard5
        )
        val gifList = mutableListOf(
            quickReplyGif1, quickReplyGif2, quickReplyGif3, quickReplyGif4, quickReplyGif5
        )
        // Converts to 0-based: a tap on the third GIF passes 3, which becomes index 2 for both
        // lists.
        index--

        gifList.removeAt(index)
        // The GIF list no longer holds the chosen view, so only the other four get the tint; the
        // tapped view was already disabled by its click handler.
        disableQuickReplies(gifList, quickReplyGifCardList)
        try {
            // A null card at this position ends the method without outlining or animating
            // anything.
            val selectedCard = quickReplyGifCardList.getOrNull(index) ?: return
            selectedCard.setStrokeColor(
                ContextCompat.getColor(requireContext(), R.color.texts_color)
            )

            // Each card holds its own indicator id, so the index picks which id to look up inside
            // the selected card.
            when (index) {
                0 -> {
                    playQuickReplyIndicator(selectedCard.findViewById(R.id.quick_reply_indicator_1))
                }

                1 -> {
                    playQuickReplyIndicator(selectedCard.findViewById(R.id.quick_reply_indicator_2))
                }

                2 -> {
                    playQuickReplyIndicator(selectedCard.findViewById(R.id.quick_reply_indicator_3))
                }

                3 -> {
                    playQuickReplyIndicator(selectedCard.findViewById(R.id.quick_reply_indicator_4))
                }

                4 -> {
                    playQuickReplyIndicator(selectedCard.findViewById(R.id.quick_reply_indicator_5))
                }

                else -> {
                    Timber.e("quickReplyChosenIndex is out of bounds")
                }
            }
        } catch (e: Throwable) {
            Timber.d(e, "trivia animateIndicator() failed")
        }
    }

    /**
     * A null indicator is ignored. Otherwise the indicator is shown, and steps 1 and 2 are passed
     * in order to the two-argument overload on the main dispatcher, in a new scope not tied to the
     * view.
     */
    private fun playQuickReplyIndicator(indicator: ConstraintLayout?) {
        if (indicator == null) return
        indicator.visibility = View.VISIBLE

        (1..2).asFlow().onEach { indicatorStep ->
            playQuickReplyIndicator(indicator, indicatorStep)
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * Disabling both the GIF views and their cards blocks further sends once one quick reply has
     * been used.
     */
    private fun disableQuickReplies(
        gifImages: List<ImageView?>, quickReplyGifCardList: List<CardView?>
    ) {
        gifImages.forEach {
            it?.apply {
                isClickable = false
                isEnabled = false
                // MULTIPLY mixes the fixed colour into the GIF; enableQuickReplies removes it with
                // clearColorFilter.
                setColorFilter(Color.parseColor("#7D858D"), PorterDuff.Mode.MULTIPLY)
            }
        }
        quickReplyGifCardList.forEach {
            it?.apply {
                isClickable = false
                isEnabled = false
            }
        }
    }

    /**
     * Undoes disableQuickReplies for all five GIFs and cards; used only during initUi.
     */
    private fun enableQuickReplies() {
        val quickReplyGifCardList = listOf(
            quickReplyCard1, quickReplyCard2, quickReplyCard3, quickReplyCard4, quickReplyCard5
        )

        val gifImages = listOf(
            quickReplyGif1, quickReplyGif2, quickReplyGif3, quickReplyGif4, quickReplyGif5
        )

        gifImages.forEach {
            it?.apply {
                isClickable = true
                isEnabled = true
                clearColorFilter()
            }
        }

        quickReplyGifCardList.forEach {
            it?.apply {
                isClickable = true
                isEnabled = true
            }
        }
    }

    /**
     * The cast needs a MaterialCardView; a null card or any other type throws, and the error is
     * ignored, so the stroke is simply left unchanged.
     */
    private fun highlightCard(cardView: CardView?) {
        try {
            (cardView as MaterialCardView).setStrokeColor(
                ContextCompat.getColor(cardView.context, R.color.trivia_button_stroke_color)
            )
        } catch (e: Throwable) {
            //we don't care
        }
    }

    /**
     * Hides the indicator and leaves only its first dot showing, so a later
     * playQuickReplyIndicator starts from that state.
     */
    private fun resetQuickReplyIndicator(indicator: ConstraintLayout?) {
        if (indicator == null) return
        indicator.visibility = View.GONE

        val firstDot = indicator.findViewById<ImageView>(R.id.indicator_1)
        val secondDot = indicator.findViewById<ImageView>(R.id.indicator_2)
        val thirdDot = indicator.findViewById<ImageView>(R.id.indicator_3)

        firstDot.visibility = View.VISIBLE
        secondDot.visibility = View.GONE
        thirdDot.visibility = View.GONE
    }

    /**
     * Each pair holds the GIF URL first and its id second. The list must have at least five
     * entries, because entries 0 to 4 are read right away when loading, and a shorter list throws
     * to the caller. Every slot gets the same handler with its own index.
     */
    fun loadQuickReplyGifs(gifs: List<Pair<String, String>>) {
        quickReplyGif1?.apply {
            // id is a fixed 0-based slot captured by the click handler; animateIndicator2 gets id
            // + 1.
            val id = 0

            ImageUtils.loadGif(this, gifs[id].first)
            setSafeOnClickListener {
                // The tapped view is disabled first, so a second tap cannot send again before
                // animateIndicator2 disables the rest.
                it.apply {
                    isClickable = false
                    isEnabled = false
                }
                it.context.vibrate()
                animateIndicator2(id + 1)
                try {
                    // The message is sent only when the opponent and its id are non-null; the
                    // success toast and analytics still run when they are null.
                    gameViewModel.opponent?.id?.let { opponentId ->
                        val gifId = gifs[id].second
                        val gifUrl = gifs[id].first

                        gameViewModel.sendQuickReply(gifId, gifUrl, opponentId)
                    }

                    // Shown after sendQuickReply returns. Only an exception thrown inside this try
                    // leads to the warning toast instead.
                    CustomToast.show(requireContext(), "Message Sent", ToastType.SUCCESS)

                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "trivia_quick_reply_clicked"
                            )
                        )
                    )
                } catch (e: Throwable) {
                    // Once the view is disabled, a failed send cannot be retried from this screen.
                    CustomToast.show(
                        requireContext(), "Failed to send message", ToastType.WARNING
                    )
                }
            }
        }

        // Same flow as slot 0, for slot 1 (animateIndicator2 receives 2).
        quickReplyGif2?.apply {
            val id = 1

            ImageUtils.loadGif(this, gifs[id].first)
            setSafeOnClickListener {
                it.apply {
                    isClickable = false
                    isEnabled = false
                }
                it.context.vibrate()
                animateIndicator2(id + 1)
                try {
                    gameViewModel.opponent?.id?.let { opponentId ->
                        val gifId = gifs[id].second
                        val gifUrl = gifs[id].first

                        gameViewModel.sendQuickReply(gifId, gifUrl, opponentId)
                    }

                    CustomToast.show(requireContext(), "Message Sent", ToastType.SUCCESS)

                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "trivia_quick_reply_clicked"
                            )
                        )
                    )
                } catch (e: Throwable) {
                    CustomToast.show(
                        requireContext(), "Failed to send message", ToastType.WARNING
                    )
                }
            }
        }

        // Same flow as slot 0, for slot 2 (animateIndicator2 receives 3).
        quickReplyGif3?.apply {
            val id = 2

            ImageUtils.loadGif(this, gifs[id].first)
            setSafeOnClickListener {
                it.apply {
                    isClickable = false
                    isEnabled = false
                }
                it.context.vibrate()
                animateIndicator2(id + 1)
                try {
                    gameViewModel.opponent?.id?.let { opponentId ->
                        val gifId = gifs[id].second
                        val gifUrl = gifs[id].first

                        gameViewModel.sendQuickReply(gifId, gifUrl, opponentId)
                    }

                    CustomToast.show(requireContext(), "Message Sent", ToastType.SUCCESS)

                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "trivia_quick_reply_clicked"
                            )
                        )
                    )
                } catch (e: Throwable) {
                    CustomToast.show(
                        requireContext(), "Failed to send message", ToastType.WARNING
                    )
                }
            }
        }

        // Same flow as slot 0, for slot 3 (animateIndicator2 receives 4).
        quickReplyGif4?.apply {
            val id = 3

            ImageUtils.loadGif(this, gifs[id].first)
            setSafeOnClickListener {
                it.apply {
                    isClickable = false
                    isEnabled = false
                }
                it.context.vibrate()
                animateIndicator2(id + 1)
                try {
                    gameViewModel.opponent?.id?.let { opponentId ->
                        val gifId = gifs[id].second
                        val gifUrl = gifs[id].first

                        gameViewModel.sendQuickReply(gifId, gifUrl, opponentId)
                    }

                    CustomToast.show(requireContext(), "Message Sent", ToastType.SUCCESS)

                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "trivia_quick_reply_clicked"
                            )
                        )
                    )
                } catch (e: Throwable) {
                    CustomToast.show(
                        requireContext(), "Failed to send message", ToastType.WARNING
                    )
                }
            }
        }

        // Same flow as slot 0, for slot 4 (animateIndicator2 receives 5).
        quickReplyGif5?.apply {
            val id = 4

            ImageUtils.loadGif(this, gifs[id].first)
            setSafeOnClickListener {
                it.apply {
                    isClickable = false
                    isEnabled = false
                }
                it.context.vibrate()
                animateIndicator2(id + 1)
                try {
                    gameViewModel.opponent?.id?.let { opponentId ->
                        val gifId = gifs[id].second
                        val gifUrl = gifs[id].first

                        gameViewModel.sendQuickReply(gifId, gifUrl, opponentId)
                    }

                    CustomToast.show(requireContext(), "Message Sent", ToastType.SUCCESS)

                    AnalyticsLogger.logEvents(
                        listOf(
                            mapOf(
                                "provider" to "firebase",
                                "eventName" to "trivia_quick_reply_clicked"
                            )
                        )
                    )
                } catch (e: Throwable) {
                    CustomToast.show(
                        requireContext(), "Failed to send message", ToastType.WARNING
                    )
                }
            }
        }
    }

    /**
     * Swaps in the minus drawable; called for the image that does not rotate in the win and loss
     * branches.
     */
    fun setStaticImage(image: ImageView) {
        image.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.minus))
    }

    fun startRotation(image: ImageView) {
        // Turns from -90 to 45 degrees around the view's centre. With the default restart mode
        // each 500 ms pass jumps back to -90, and it repeats until the view's animation is
        // cleared.
        val rotate = RotateAnimation(
            -90f,
            45f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.duration = 500
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = Animation.INFINITE
        image.startAnimation(rotate)
    }

    /**
     * Order matters: preferences before initUi, which reads them, and initUi before initObservers,
     * so the score text views exist when the first EndGameStep is drawn.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootLayout = inflater.inflate(
            R.layout.fragment_trivia_end_game, container, false
        ) as ConstraintLayout

        // Reads the "user_preferences" store, the same one the package flags, avatar and creation
        // time are read from.
        preferences = PreferenceHelper.getPreferences(requireContext(), "user_preferences")

        AnalyticsLogger.logFirstTimeEvents(
            listOf(
                mapOf(
                    "provider" to "firebase",
                    "eventName" to "trivia_complete"
                )
            ), requireContext()
        )
        // Asks both interstitials to load now, so that play again, tapped later, can show one.
        interstitialVideoAd.loadIfNeeded()
        interstitialImageAd.loadIfNeeded()
        initUi()
        initObservers()

        // The base implementation is called for its side effects only; its return value is ignored
        // in favour of rootLayout.
        super.onCreateView(inflater, container, savedInstanceState)
        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Frees the player created in initUi; any error, such as one from an earlier release,
            // is caught and logged.
            applauseSound?.release()
        } catch (e: Throwable) {
            Timber.e("onDestroyView TriviaMakerPopupStep3Fragment $e")
        }
    }
}
