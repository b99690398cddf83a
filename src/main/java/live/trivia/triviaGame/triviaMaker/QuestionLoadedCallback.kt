package live.trivia.triviaGame.triviaMaker

import android.view.View
import live.trivia.utils.analyticsEvents.AnalyticsLogger

/**
 * Callback invoked when a question has been loaded.
 */
class QuestionLoadedCallback(private val fragment: TriviaGameBoardFragment) : () -> Unit {

    /**
     * Stops and hides the shimmer animation and logs the question load analytics event.
     */
    override fun invoke() {
        // Safe calls skip a null shimmer, but requireContext below still throws if the fragment is
        // detached.
        fragment.loadingShimmer?.stopShimmer()
        fragment.loadingShimmer?.visibility = View.GONE
        val analytics = listOf(mapOf("provider" to "firebase", "eventName" to "question_loaded"))
        AnalyticsLogger.logFirstTimeEvents(analytics, fragment.requireContext())
    }
}
