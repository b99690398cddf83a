/*
 * Shows a full-screen Lottie animation over the current screen from either an Activity or a
 * Fragment, choosing one of four animations from a TriviaAnimation state. Both functions look up
 * the same four views by id, make the backdrop swallow touches, attach a one-shot animator
 * listener to the container the state uses, then load and play the animation on the main thread.
 * The listener shows the backdrop and color palette when playback starts, hides them and calls
 * onComplete when it ends, and detaches itself on end or cancel. StarExplosion plays in the bottom
 * container and every other state uses the main container.
 */
package live.trivia.utils

import android.animation.Animator
import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import java.net.URI
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.R
import live.trivia.utils.analyticsEvents.AnalyticsLogger

/**
 * Each call launches its own coroutine on the main dispatcher, so the view lookups and Lottie
 * calls run on the UI thread even when the caller is not on it. The looked-up views are not
 * null-checked here, so a layout lacking one of the four ids makes the first call on that view
 * throw.
 */
fun Activity.playLottieAnimation(state: TriviaAnimation, onComplete: (() -> Unit)? = null) {
    CoroutineScope(Dispatchers.Main).launch {
        val lottieAnimationBackContainer = findViewById<View>(R.id.lottieAnimationBackContainer)
        val colorPalette = findViewById<View>(R.id.colorPalette)
        val lottieAnimationContainer =
            this@playLottieAnimation.findViewById<LottieAnimationView>(R.id.lottieAnimationContainer)
        val lottieAnimationBottomContainer =
            this@playLottieAnimation.findViewById<LottieAnimationView>(R.id.lottieAnimationBottomContainer)

        // Only wired as the failure listener of the remote achievement animation, so the cast to
        // AvatarAchievement holds; it hides the container and backdrop and logs the animation
        // name, but this function does not touch the color palette or call onComplete.
        fun onAchievementFailed(
            animationContainer: LottieAnimationView,
            backView: View,
            animation: TriviaAnimation,
            throwable: Throwable
        ) {
            animationContainer.visibility = View.GONE
            backView.visibility = View.GONE
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "achievement_animation_failed",
                        "params" to mapOf("animation_name" to (animation as TriviaAnimation.AvatarAchievement).animationName)
                    )
                )
            )
        }

        // Swallow touches on the backdrop while the animation is shown
        lottieAnimationBackContainer.setOnTouchListener { _, _ -> true }

        // A listener is added only to the container this state uses, and only while it is idle.
        // It is removed only when that container's animation ends or is cancelled.
        if (state != TriviaAnimation.StarExplosion && !lottieAnimationContainer.isAnimating) lottieAnimationContainer.addAnimatorListener(object : Animator.AnimatorListener {
            // Backdrop and palette are shown only when playback actually starts, not when the
            // container is made visible.
            override fun onAnimationStart(p0: Animator) {
                lottieAnimationBackContainer.visibility = View.VISIBLE
                colorPalette.visibility = View.VISIBLE
            }

            // Cleanup order is hide the views, notify the caller, then remove every listener on
            // this container, including any added elsewhere, so the next call starts from a
            // container with no listeners.
            override fun onAnimationEnd(p0: Animator) {
                lottieAnimationContainer.visibility = View.GONE
                lottieAnimationBackContainer.visibility = View.GONE
                colorPalette.visibility = View.GONE
                onComplete?.invoke()

                lottieAnimationContainer.removeAllAnimatorListeners()
            }

            // Cancel only detaches the listeners; visibility is left as it is and onComplete is
            // not called.
            override fun onAnimationCancel(p0: Animator) {
                lottieAnimationContainer.removeAllAnimatorListeners()
            }

            override fun onAnimationRepeat(p0: Animator) {
            }
        })

        // Mirror of the listener above for the bottom container, attached only for StarExplosion,
        // so each listener object belongs to exactly one container.
        if (state == TriviaAnimation.StarExplosion && !lottieAnimationBottomContainer.isAnimating) lottieAnimationBottomContainer.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                lottieAnimationBackContainer.visibility = View.VISIBLE
                colorPalette.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animator) {
                lottieAnimationBottomContainer.visibility = View.GONE
                lottieAnimationBackContainer.visibility = View.GONE
                colorPalette.visibility = View.GONE
                onComplete?.invoke()

                lottieAnimationBottomContainer.removeAllAnimatorListeners()
            }

            override fun onAnimationCancel(p0: Animator) {
                lottieAnimationBottomContainer.removeAllAnimatorListeners()
            }

            override fun onAnimationRepeat(p0: Animator) {
            }
        })

        // Each branch bails out if its container is already playing, so a second request during
        // playback is dropped rather than restarting it. For example, Confetti requested while
        // StarAndConfettiExplosion runs does nothing because both use the main container, whereas
        // StarExplosion can still play in the bottom container at the same time.
        when (state) {
            TriviaAnimation.Confetti -> {
                if (lottieAnimationContainer.isAnimating) return@launch
                // Bundled animations are loaded by asset file name; only the achievement animation
                // is fetched over the network.
                lottieAnimationContainer.setAnimation("confetti.json")
                lottieAnimationContainer.visibility = View.VISIBLE
                lottieAnimationContainer.playAnimation()
            }

            TriviaAnimation.StarAndConfettiExplosion -> {
                if (lottieAnimationContainer.isAnimating) return@launch
                lottieAnimationContainer.setAnimation("stars_and_confetti.json")
                lottieAnimationContainer.visibility = View.VISIBLE
                lottieAnimationContainer.playAnimation()
            }

            TriviaAnimation.StarExplosion -> {
                if (lottieAnimationBottomContainer.isAnimating) return@launch
                lottieAnimationBottomContainer.setAnimation("star_explosion.json")
                lottieAnimationBottomContainer.visibility = View.VISIBLE
                lottieAnimationBottomContainer.playAnimation()
            }

            is TriviaAnimation.AvatarAchievement -> {
                if (lottieAnimationContainer.isAnimating) return@launch
                // The name is spliced into the path unescaped, then rebuilt through the
                // multi-argument URI constructor, which percent-quotes characters that are illegal
                // in a path, and toASCIIString also encodes non-ASCII characters. For example,
                // animationName "gold star" yields a path ending in gold%20star.json.
                val stringURL =
                    "https://assets.example/lottie-animations/popups/144px/${state.animationName}.json"
                val location = URL(stringURL)
                val uri = URI(
                    location.protocol,
                    location.userInfo,
                    location.host,
                    location.port,
                    location.path,
                    location.query,
                    location.ref
                )
                lottieAnimationContainer.setAnimationFromUrl(uri.toASCIIString())
                // Registered right after the source is set, on the same main-thread pass, so a
                // failed download or parse hides the views and is logged.
                lottieAnimationContainer.setFailureListener {
                    onAchievementFailed(
                        lottieAnimationContainer, lottieAnimationBackContainer, state, it
                    )
                }
                lottieAnimationContainer.visibility = View.VISIBLE
                lottieAnimationContainer.playAnimation()
            }
        }
    }
}

/**
 * Same flow as the Activity version, but views come from the fragment's root view, which is null
 * before the view is created or after it is destroyed. Every access is therefore a safe call, so a
 * missing view is skipped instead of throwing.
 */
fun Fragment.playLottieAnimationInFragment(
    state: TriviaAnimation,
    onComplete: (() -> Unit)? = null
) {
    CoroutineScope(Dispatchers.Main).launch {
        val lottieAnimationBackContainer = view?.findViewById<View>(R.id.lottieAnimationBackContainer)
        val colorPalette = view?.findViewById<View>(R.id.colorPalette)
        val lottieAnimationContainer =
            view?.findViewById<LottieAnimationView>(R.id.lottieAnimationContainer)
        val lottieAnimationBottomContainer =
            view?.findViewById<LottieAnimationView>(R.id.lottieAnimationBottomContainer)
        // Gives up only when all four views are missing, e.g. when the fragment has no view; if
        // only some are found, the code carries on and the calls on the missing ones do nothing.
        if (lottieAnimationBackContainer == null && colorPalette == null &&
            lottieAnimationContainer == null && lottieAnimationBottomContainer == null
        ) {
            return@launch
        }

        fun onAchievementFailed(
            animationContainer: LottieAnimationView?,
            backView: View?,
            animation: TriviaAnimation,
            throwable: Throwable
        ) {
            animationContainer?.visibility = View.GONE
            backView?.visibility = View.GONE
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "achievement_animation_failed",
                        "params" to mapOf("animation_name" to (animation as TriviaAnimation.AvatarAchievement).animationName)
                    )
                )
            )
        }

        // Swallow touches on the backdrop while the animation is shown
        lottieAnimationBackContainer?.setOnTouchListener { _, _ -> true }

        // isAnimating != true is also true when the container is null; the safe call then simply
        // skips adding the listener.
        if (state != TriviaAnimation.StarExplosion && lottieAnimationContainer?.isAnimating != true) lottieAnimationContainer?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                lottieAnimationBackContainer?.visibility = View.VISIBLE
                colorPalette?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animator) {
                lottieAnimationContainer?.visibility = View.GONE
                lottieAnimationBackContainer?.visibility = View.GONE
                colorPalette?.visibility = View.GONE
                onComplete?.invoke()

                lottieAnimationContainer?.removeAllAnimatorListeners()
            }

            override fun onAnimationCancel(p0: Animator) {
                lottieAnimationContainer?.removeAllAnimatorListeners()
            }

            override fun onAnimationRepeat(p0: Animator) {
            }
        })

        if (state == TriviaAnimation.StarExplosion && lottieAnimationBottomContainer?.isAnimating != true) lottieAnimationBottomContainer?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                lottieAnimationBackContainer?.visibility = View.VISIBLE
                colorPalette?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animator) {
                lottieAnimationBottomContainer?.visibility = View.GONE
                lottieAnimationBackContainer?.visibility = View.GONE
                colorPalette?.visibility = View.GONE
                onComplete?.invoke()

                lottieAnimationBottomContainer?.removeAllAnimatorListeners()
            }

            override fun onAnimationCancel(p0: Animator) {
                lottieAnimationBottomContainer?.removeAllAnimatorListeners()
            }

            override fun onAnimationRepeat(p0: Animator) {
            }
        })

        when (state) {
            TriviaAnimation.Confetti -> {
                // Comparing with true treats a missing container as idle, and the safe calls that
                // follow then do nothing.
                if (lottieAnimationContainer?.isAnimating == true) {
                    return@launch
                }
                lottieAnimationContainer?.setAnimation("confetti.json")
                lottieAnimationContainer?.visibility = View.VISIBLE
                lottieAnimationContainer?.playAnimation()
            }

            TriviaAnimation.StarAndConfettiExplosion -> {
                if (lottieAnimationContainer?.isAnimating == true) {
                    return@launch
                }
                lottieAnimationContainer?.setAnimation("stars_and_confetti.json")
                lottieAnimationContainer?.visibility = View.VISIBLE
                lottieAnimationContainer?.playAnimation()
            }

            TriviaAnimation.StarExplosion -> {
                if (lottieAnimationBottomContainer?.isAnimating == true) {
                    return@launch
                }
                lottieAnimationBottomContainer?.setAnimation("star_explosion.json")
                lottieAnimationBottomContainer?.visibility = View.VISIBLE
                lottieAnimationBottomContainer?.playAnimation()
            }

            is TriviaAnimation.AvatarAchievement -> {
                if (lottieAnimationContainer?.isAnimating == true) {
                    return@launch
                }
                val stringURL =
                    "https://assets.example/lottie-animations/popups/144px/${state.animationName}.json"
                val location = URL(stringURL)
                val uri = URI(
                    location.protocol,
                    location.userInfo,
                    location.host,
                    location.port,
                    location.path,
                    location.query,
                    location.ref
                )
                // Same percent-encoding as in the Activity path before the address is handed to
                // Lottie.
                lottieAnimationContainer?.setAnimationFromUrl(uri.toASCIIString())
                lottieAnimationContainer?.setFailureListener {
                    onAchievementFailed(
                        lottieAnimationContainer,
                        lottieAnimationBackContainer,
                        state,
                        it
                    )
                }
                lottieAnimationContainer?.visibility = View.VISIBLE
                lottieAnimationContainer?.playAnimation()
            }
        }
    }
}
