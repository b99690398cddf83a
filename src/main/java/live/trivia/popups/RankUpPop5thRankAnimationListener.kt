/*
 * Listener that hands off from one Lottie view to the next: on end, showView is made visible and
 * started, while hideView is collapsed.
 */
package live.trivia.popups

import android.animation.Animator
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class RankUpPop5thRankAnimationListener(
    private val showView: LottieAnimationView,
    private val hideView: LottieAnimationView
) : Animator.AnimatorListener {
    /**
     * Only onAnimationEnd does anything; the other three callbacks are empty.
     */
    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Mostrar el siguiente Lottie
        showView.visibility = View.VISIBLE
        showView.playAnimation()

        // Ocultar el Lottie anterior
        hideView.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
