/*
 * Shows the login screen, offers guest and Facebook sign-in, and moves to the pregame lobby once
 * the shared LoginViewModel reports authentication. A click on either button logs an analytics
 * event, then either calls loginAnonymous on the view model or clicks the Facebook LoginButton in
 * the layout from code. FacebookLoginUtil gets the layout and the view model, and onActivityResult
 * passes results on to it. The fragment observes authenticationState for the life of its view:
 * AUTHENTICATED navigates with a cleared back stack, and UNAUTHENTICATED only logs an event.
 */
package live.trivia.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.facebook.login.widget.LoginButton
import live.trivia.R
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.ui.setSafeOnClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LoginFragment : Fragment() {
    /**
     * Koin's sharedViewModel takes this from the host activity, so other fragments of that
     * activity see the same authentication state.
     */
    private val viewModel by sharedViewModel<LoginViewModel>()
    /**
     * Assigned in onCreateView before initUI runs, because initUI reads it to find the buttons.
     */
    private lateinit var layout: ConstraintLayout
    private val facebookLoginUtil = FacebookLoginUtil("login")

    /**
     * Passing the result on lets the Facebook sign-in flow started from this fragment finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookLoginUtil.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        layout = inflater.inflate(R.layout.login_fragment, container, false) as ConstraintLayout

        // Must come after the layout is assigned, since the click listeners are attached to views
        // found in it.
        initUI()
        // With viewLifecycleOwner, the observer is removed when the view is destroyed, so a
        // recreated view does not add a second one.
        viewModel.authenticationState.observe(viewLifecycleOwner,
            Observer { authenticationState ->
                onAuthenticationStateChanged(authenticationState)
            })

        facebookLoginUtil.initLoginButton(layout)
        facebookLoginUtil.setLoginViewModel(viewModel)

        // Log login screen
        AnalyticsLogger.logFirstTimeEvents(
            listOf(
                mapOf(
                    "provider" to "firebase",
                    "eventName" to "login_screen_loaded"
                )
            ), requireContext()
        )

        return layout
    }

    /**
     * A null state, or any state other than the two handled, falls into else and does nothing.
     */
    private fun onAuthenticationStateChanged(authenticationState: LoginViewModel.AuthenticationState?) {
        when (authenticationState) {
            LoginViewModel.AuthenticationState.AUTHENTICATED -> {
                // Popping up to nav_graph inclusively clears the back stack, so Back from the lobby
                // cannot return to login.
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.nav_graph, true)
                    .build()
                findNavController().navigate(
                    R.id.action_loginFragment_to_pregamelobby, null,
                    navOptions
                )
                // The event is logged after navigate returns, on the same state change.
                AnalyticsLogger.logEvents(
                    listOf(
                        mapOf(
                            "provider" to "firebase",
                            "eventName" to "authentication_complete"
                        )
                    )
                )
            }
            LoginViewModel.AuthenticationState.UNAUTHENTICATED -> {
                AnalyticsLogger.logEvents(
                    listOf(
                        mapOf(
                            "provider" to "firebase",
                            "eventName" to "auth_error_unauthenticated"
                        )
                    )
                )
            }
            else -> {

            }
        }
    }

    fun initUI() {
        layout.findViewById<View>(R.id.playAsGuest).setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "guest_button_clicked"
                    )
                )
            )
            viewModel.loginAnonymous()
        }

        layout.findViewById<View>(R.id.LoginWithFacebook).setSafeOnClickListener {
            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "facebook_button_clicked"
                    )
                )
            )
            // The cast throws ClassCastException if the view with this id is not a LoginButton.
            val loginButton = layout.findViewById<View>(R.id.facebook_login_button) as LoginButton
            loginButton.performClick()
        }
    }

}
