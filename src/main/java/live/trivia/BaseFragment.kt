/*
 * Base for screen fragments that, on every start, sets the host's bottom-bar visibility and wires
 * root-layout taps to navigation.
 */
package live.trivia

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import live.trivia.utils.ui.setSafeOnClickListener

abstract class BaseFragment(private val showBottomNavigation: Boolean = true) : Fragment() {

    /**
     * Called on each tap, not once at start, so the target may change; null makes the tap do
     * nothing.
     */
    abstract fun getNavDirections(): NavDirections?

    override fun onStart() {
        super.onStart()
        val activity = requireActivity()
        (activity as MainActivity).let {
            it.showBottomNav(showBottomNavigation)
            it.getRootLayout()?.setSafeOnClickListener {
                getNavDirections()?.let { navDirections ->
                    activity.findNavController(R.id.navHostFragment).navigate(navDirections)
                }
            }
        }
    }
}
