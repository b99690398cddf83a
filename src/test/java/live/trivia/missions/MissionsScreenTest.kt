/*
 * Opens the missions tab, presses Play on the daily play-three-games row and checks the navigation
 * that follows. The app must move to the main play screen with the missions screen directly below
 * it on the back stack, and back must return to the missions.
 */
package live.trivia.missions

import android.view.View
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import live.trivia.AppTest
import live.trivia.R
import live.trivia.databinding.MissionStarsBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel

// The missions screen's rows: a trivia mission's Play button opens the play screen.
class MissionsScreenTest : AppTest() {
    @Test
    fun aMissionsPlayNavigatesOnceAndBackReturnsToTheMissions() {
        signInAsGuest()
        val activity = startMainActivity()
        val navController = activity.findNavController(R.id.navHostFragment)
        // The homeFragment item leads to the missions screen, which the back-stack assertions
        // below name as missionsFragment.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.homeFragment
        idle(3)
        // The daily "Play 3 games" row, as the daily tab shows it
        val row = activity.getViewModel<MissionsViewModel>().bindingsByTitle.getValue("m-daily-play")
        val play = (row as MissionStarsBinding).descriptionText
        // Checking that Play is visible first means the click below is one a user could make.
        assertEquals(View.VISIBLE, play.visibility)

        play.performClick()
        idle(2)

        assertEquals(R.id.mainFragment, navController.currentDestination?.id)
        // Missions directly below main shows that the play screen was pushed once and not twice.
        assertEquals(R.id.missionsFragment, navController.previousBackStackEntry?.destination?.id)

        activity.onBackPressedDispatcher.onBackPressed()
        idle(2)

        assertEquals(R.id.missionsFragment, navController.currentDestination?.id)
    }
}
