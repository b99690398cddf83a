package live.trivia.triviaGame.triviaMaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import com.airbnb.epoxy.EpoxyRecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.launch
import live.trivia.BaseFragment
import live.trivia.R
import live.trivia.utils.noScrollRecyclerView.NoScrollHorizontalLayoutManager
import live.trivia.utils.ui.setSafeOnClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Page 1 of TriviaGamePopupFragment. It shows the game's questions one at a time through
 * TriviaGameBoardEpoxyController; an answer opens the answer panel, whose next button moves to the
 * next question, and moving past the last question ends the game and turns to the end-game page.
 */
class TriviaGameBoardFragment : BaseFragment() {
    val gameViewModel: TriviaGameViewModel by sharedViewModel()

    private lateinit var triviaBoardLayout: FrameLayout
    private var recyclerView: EpoxyRecyclerView? = null
    var loadingShimmer: ShimmerFrameLayout? = null
    private var answerPanel: View? = null
    private var nextButton: Button? = null
    private var boardController: TriviaGameBoardEpoxyController? = null

    override fun getNavDirections(): NavDirections? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        triviaBoardLayout = inflater.inflate(R.layout.trivia_game_fragment_board_game, container, false) as FrameLayout

        initUI()
        initObservers()
        super.onCreateView(inflater, container, savedInstanceState)
        return triviaBoardLayout
    }

    private fun initUI() {
        recyclerView = triviaBoardLayout.findViewById(R.id.trivia_board_recycler_view)
        loadingShimmer = triviaBoardLayout.findViewById(R.id.trivia_board_loading_shimmer)
        answerPanel = triviaBoardLayout.findViewById(R.id.trivia_board_answer_panel)
        nextButton = triviaBoardLayout.findViewById(R.id.trivia_board_next_button)

        // The shimmer runs until QuestionLoadedCallback stops it
        loadingShimmer?.startShimmer()

        // Each question fills the width and the player cannot swipe, so only the current one shows
        val controller = TriviaGameBoardEpoxyController(requireContext(), gameViewModel)
        recyclerView?.layoutManager = NoScrollHorizontalLayoutManager(requireContext())
        recyclerView?.setController(controller)
        boardController = controller

        nextButton?.setSafeOnClickListener { NextQuestionClickAction(this).invoke() }
        hideAnswerPanels()
    }

    private fun initObservers() {
        // The opponent page consumes the game state, so the queries are read from its data
        gameViewModel.gameState.getState().observe(viewLifecycleOwner) { state ->
            state.data?.queries?.let { queries ->
                boardController?.setTriviaItems(queries, QuestionLoadedCallback(this))
            }
        }

        gameViewModel.questionIndexEvent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { index -> showQuestion(index) }
        }

        // The controller posts NextQuestionState once a question is answered
        gameViewModel.questionStateEvent.observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandled() == TriviaGameViewModel.TriviaQuestionState.NextQuestionState) {
                answerPanel?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * An index past the last question ends the game and moves the popup to its end step.
     */
    private fun showQuestion(index: Int) {
        val questionCount = gameViewModel.gameState.getState().value?.data?.queries?.size ?: 0
        if (questionCount in 1..index) {
            gameViewModel.endGame()
            viewLifecycleOwner.lifecycleScope.launch {
                showEndGameStep(this@TriviaGameBoardFragment)
            }
        } else {
            recyclerView?.scrollToPosition(index)
        }
    }

    fun hideAnswerPanels() {
        answerPanel?.visibility = View.GONE
    }

    companion object {
        /**
         * The fragment takes no arguments; the Bundle is always empty.
         */
        fun newInstance(): TriviaGameBoardFragment {
            val args = Bundle()
            val fragment = TriviaGameBoardFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
