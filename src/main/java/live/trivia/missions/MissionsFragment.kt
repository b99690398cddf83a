/*
 * Hosts the missions tabs: onCreateView wires a MissionsAdapter into the ViewPager and TabLayout,
 * asks the activity-shared MissionsViewModel to load missions, selects the tab named by the
 * navigation argument, then styles the tab dividers. View and adapter references are held only
 * between onCreateView and onDestroyView.
 */
package live.trivia.missions

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import live.trivia.MainActivity
import live.trivia.R

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

class MissionsFragment : Fragment() {

    private var rootView: View? = null
    private var adapter: MissionsAdapter? = null

    private val viewModel: MissionsViewModel by sharedViewModel()

    /**
     * The TabLayout's first child is the strip that holds the tab views; a 2×1 px gray divider
     * with 10 px padding draws thin separators only between tabs.
     */
    private fun styleTabDividers() {
        val tabStrip = rootView?.findViewById<TabLayout>(R.id.tabLayout)
        (tabStrip?.getChildAt(0) as? LinearLayout)?.apply {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerPadding = 10
            dividerDrawable = GradientDrawable().apply {
                setColor(this@MissionsFragment.resources.getColor(R.color.gray_light))
                setSize(2, 1)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        rootView = inflater.inflate(R.layout.missions_fragment, container, false)

        adapter = MissionsAdapter(childFragmentManager)

        val pager = rootView?.findViewById<ViewPager>(R.id.pager)
        pager?.adapter = adapter
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate them.
        pager?.offscreenPageLimit = 3
        val tabLayout: TabLayout? = rootView?.findViewById<TabLayout>(R.id.tabLayout)
        tabLayout?.setupWithViewPager(pager)

        viewModel.loadMissions()

        val args = MissionsFragmentArgs.fromBundle(requireArguments())
        // The tab name is upper-cased before the lookup; any exception is only logged, and the
        // pager stays on its current tab.
        try {
            val tabName = args.tab
            if (!tabName.isBlank()) {
                val tabIndex = adapter?.getTabIndex(tabName.uppercase())
                tabLayout?.getTabAt(tabIndex!!)?.select()
            }
        } catch (ex: Exception) {
            Timber.e("failed to select missions tab")
        }
        styleTabDividers()

        return rootView
    }

    /**
     * Clearing both references lets the destroyed view hierarchy be collected while the fragment
     * instance lives on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        rootView = null
    }

    override fun onStart() {
        super.onStart()
        requireActivity().run {
            (this as MainActivity).showBottomNav(false)
        }
    }

}
