/*
 * A full-screen dialog hosts a three-page ViewPager2 whose page follows game steps emitted by a
 * view model shared with the host activity. Swiping is turned off, so the page changes only when
 * stepEvent delivers a step: opponent search goes to page 0, trivia to page 1, end game to page 2.
 * Background sound on MainActivity is stopped when the view is created and restarted when the
 * dialog is dismissed, and the view model is told when the view is destroyed.
 */
package live.trivia.triviaGame.triviaMaker

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import live.trivia.MainActivity
import live.trivia.R
import live.trivia.ads.rewarded.AdMobRewardedAdHints
import live.trivia.utils.ui.FullScreenDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class TriviaGamePopupFragment : FullScreenDialogFragment() {
    /**
     * Scoped to the host activity, so game state and step events outlive this dialog's view.
     */
    private val viewModelLazy: TriviaGameViewModel by sharedViewModel()
    private val adHintsLazy: AdMobRewardedAdHints by inject()
    private lateinit var triviaGameViewLayout: ConstraintLayout
    private lateinit var triviaGameViewpager: ViewPager2

    companion object {
        private val TAG = TriviaGamePopupFragment::class.java.simpleName

        fun newInstance(): TriviaGamePopupFragment {
            val args = Bundle()
            val fragment = TriviaGamePopupFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun observeSteps() {
        // Tied to the view lifecycle, so the observer is dropped with the view; a step of any
        // other type reaches the else branch and is only logged.
        viewModelLazy.stepEvent.observe(viewLifecycleOwner) { steps ->
            when (steps.getContentIfNotHandled()) {
                is TriviaGameViewModel.TriviaGameSteps.SubCategorySelectionStep -> {
                    // No page change for this step
                }
                is TriviaGameViewModel.TriviaGameSteps.FindOpponentStep -> {
                    // Reloads the rewarded hint ad, if needed, before each new opponent search.
                    adHintsLazy.reloadIfNeeded()
                    // Indexes follow the adapter's fixed order: 0 opponent selection, 1 game
                    // board, 2 end game.
                    triviaGameViewpager.setCurrentItem(0, true)
                }
                is TriviaGameViewModel.TriviaGameSteps.StartTriviaStep -> {
                    triviaGameViewpager.setCurrentItem(1, true)
                }
                is TriviaGameViewModel.TriviaGameSteps.EndGameStep -> {
                    triviaGameViewpager.setCurrentItem(2, true)
                }
                else -> {
                    Timber.e("ElseStep")
                }
            }
        }
    }

    private fun toggleSoundServiceOnDismiss() {
        // requireActivity throws when the fragment is not attached; the catch turns that into a
        // debug log instead of a crash.
        try {
            val activity = requireActivity()
            if (activity is MainActivity) {
                activity.startBackgroundSound()
            }
        } catch (e: Throwable) {
            Timber.d(e, "toggleSoundService")
        }
    }

    private fun toggleSoundServiceOnCreate() {
        try {
            val activity = requireActivity()
            if (activity is MainActivity) {
                activity.stopBackgroundSound()
            }
        } catch (e: Throwable) {
            Timber.d(e, "toggleSoundService")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        triviaGameViewLayout =
            inflater.inflate(R.layout.trivia_popup_game_layout, container, false) as ConstraintLayout
        triviaGameViewpager = triviaGameViewLayout.findViewById(R.id.trivia_pager_vp2)

        triviaGameViewpager.adapter = TriviaPagerAdapter(childFragmentManager, lifecycle)
        // Blocks swiping so the user cannot leave the page chosen by the current step.
        triviaGameViewpager.isUserInputEnabled = false

        toggleSoundServiceOnCreate()
        // Must run after triviaGameViewpager is assigned, because the observer's branches use it.
        observeSteps()
        super.onCreateView(inflater, container, savedInstanceState)
        return triviaGameViewLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass teardown, once this view is gone.
        viewModelLazy.onViewDestroyed()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        toggleSoundServiceOnDismiss()
    }
}
