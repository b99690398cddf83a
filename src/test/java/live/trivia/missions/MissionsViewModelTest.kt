/*
 * Tests mission progress, collection state and the complete-all mission through MissionsViewModel.
 * Before each test a fresh guest is signed in and all three schedules are loaded once into
 * missions. holders rebuilds the view holders from those lists the way each tab does, so progress
 * is recomputed after every game played. Collectability is read by binding a holder's status onto
 * a throwaway TextView, and stars are read from the user's Firestore document.
 */
package live.trivia.missions

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import live.trivia.AppTest
import live.trivia.databinding.MissionStarsBinding
import live.trivia.entities.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

// A mission's progress and whether its prize can be collected, through MissionsViewModel against the
// game-server stand-in; progress comes from games played through its end-game.
class MissionsViewModelTest : AppTest() {
    private val koin get() = GlobalContext.get()
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var uid: String
    private lateinit var viewModel: MissionsViewModel
    /**
     * Loaded once per test, so the mission definitions stay fixed while holders recomputes
     * progress from the games played since.
     */
    private lateinit var missions: Map<String, List<Mission>>

    @Before
    fun signInAsANewGuest() {
        uid = signInAsGuest()
        viewModel = koin.get()
        viewModel.loadMissions()
        idle()
        missions = mapOf(
            "daily" to viewModel.missionsEvent.value!!.getContent(),
            "weekly" to viewModel.activeMissionsLiveData.value!!.getContent(),
            "lifetime" to viewModel.missionsLiveData.value!!.getContent()
        )
    }

    /**
     * The holders of a schedule as its tab builds them, by mission id: within the schedule's window, the
     * complete-all mission last, counted over the holders of the others.
     */
    private fun holders(schedule: String): Map<String, MissionViewHolder> = runBlocking {
        // Lifetime missions have no window; null bounds let every game count.
        val (start, end) = when (schedule) {
            "daily" -> viewModel.startOfDaily to viewModel.endOfDaily
            "weekly" -> viewModel.startOfWeekly to viewModel.endOfWeekly
            else -> null to null
        }
        // Missions whose action counts user achievements are the complete-all ones, split off
        // because they are counted over the other missions' holders.
        val (completeAll, others) = missions.getValue(schedule).partition { it.action?.collection == "userAchievements" }
        val holders = viewModel.getMissionViewHolders(others, start, end)
        // Storing the other holders under the schedule must happen before the complete-all holders
        // are built, since those are counted over these.
        viewModel.missionHolders[schedule] = holders
        (holders + viewModel.getMissionViewHolders(completeAll, start, end)).associateBy { (it.meta as Mission).id }
    }

    /** Whether the mission's status button is enabled, which is when the view holder's prize can be collected. */
    private val MissionViewHolder.collectable: Boolean
        get() = TextView(context).apply { bindMissionStatus(this@collectable) }.isEnabled

    private fun stars(): Int =
        FirebaseFirestore.getInstance().document("users/$uid").get().result.toObject(User::class.java)!!.stars!!

    @Test
    fun progressIsTheShareOfTheGoalAndOnlyAMissionAtItsGoalIsCollectable() {
        val fresh = holders("daily").getValue(PLAY_3_GAMES)
        assertEquals("Play 3 games", fresh.title)
        assertEquals(0, fresh.progress)
        assertEquals("0/3", fresh.actionsLabel)
        assertFalse(fresh.collectable)

        repeat(2) { playAGame(GENERAL, won = false) }
        val belowGoal = holders("daily").getValue(PLAY_3_GAMES)
        // Progress is a whole percent rounded down: 2 of 3 gives 66, not 67.
        assertEquals(66, belowGoal.progress)
        assertEquals("2/3", belowGoal.actionsLabel)
        assertTrue(belowGoal.onProgress)
        assertFalse(belowGoal.collectable)

        playAGame(GENERAL, won = false)
        val atGoal = holders("daily").getValue(PLAY_3_GAMES)
        assertEquals(100, atGoal.progress)
        assertEquals("3/3", atGoal.actionsLabel)
        assertFalse(atGoal.onProgress)
        assertTrue(atGoal.collectable)

        // A fourth game keeps the label at 3/3 and progress at 100, because both stop at the goal.
        playAGame(GENERAL, won = false)
        val pastGoal = holders("daily").getValue(PLAY_3_GAMES)
        assertEquals(100, pastGoal.progress)
        assertEquals("3/3", pastGoal.actionsLabel)
        assertTrue(pastGoal.collectable)
    }

    @Test
    fun eachMissionCountsOnlyTheGamesItNames() {
        playAGame(GENERAL, won = false)
        playAGame(GENERAL, won = true)
        playAGame(MOVIES, won = true)
        playAGame(MOVIES, won = false)

        val daily = holders("daily")
        // Wins of any subcategory today
        assertEquals("2/2", daily.getValue(WIN_2_GAMES).actionsLabel)
        assertTrue(daily.getValue(WIN_2_GAMES).collectable)
        // Wins in General Knowledge this week
        val generalWins = holders("weekly").getValue(WIN_5_GENERAL_GAMES)
        assertEquals("1/5", generalWins.actionsLabel)
        // 1 win of 5 is 20 percent.
        assertEquals(20, generalWins.progress)
        assertFalse(generalWins.collectable)
        // Movies games, won or lost, ever
        val moviesGames = holders("lifetime").getValue(PLAY_10_MOVIES_GAMES)
        assertEquals("Play 10 Movies games", moviesGames.title)
        assertEquals("2/10", moviesGames.actionsLabel)
        assertFalse(moviesGames.collectable)
    }

    @Test
    fun completingEveryDailyMissionCompletesTheCompleteAllMission() {
        assertEquals("0/3", holders("daily").getValue(COMPLETE_ALL_DAILY).actionsLabel)

        // Two General Knowledge wins: the win and General Knowledge missions are at their goals, the play mission is not
        repeat(2) { playAGame(GENERAL, won = true) }
        val twoOfThree = holders("daily").getValue(COMPLETE_ALL_DAILY)
        assertEquals("2/3", twoOfThree.actionsLabel)
        // Two of three missions done gives 66, the same rounding down as the play mission.
        assertEquals(66, twoOfThree.progress)
        assertFalse(twoOfThree.collectable)

        // A third game, even a lost one, brings the play mission to its goal and completes the
        // last of the three.
        playAGame(GENERAL, won = false)
        val all = holders("daily").getValue(COMPLETE_ALL_DAILY)
        assertEquals("3/3", all.actionsLabel)
        assertEquals(100, all.progress)
        assertTrue(all.collectable)
    }

    @Test
    fun collectingAMissionAtItsGoalMarksItCollectedAndAddsItsStarsToTheUser() {
        repeat(3) { playAGame(GENERAL, won = false) }
        val mission = holders("daily").getValue(PLAY_3_GAMES)
        val starsBefore = stars()
        val binding = MissionStarsBinding.inflate(LayoutInflater.from(context))

        // Collects through the same handler a row's tap uses, with a freshly inflated binding as
        // the row.
        viewModel.onMissionAction(binding.root, mission, binding)
        idle()

        // The same holder object becomes collected, and a collected mission is no longer
        // collectable.
        assertTrue(mission.collected)
        assertFalse(mission.collectable)
        // This mission's prize is five stars, read from the user document once the update has
        // landed.
        assertEquals(starsBefore + 5, stars())
        // A rebuilt holder must also read as collected, so the state is stored and not only held
        // by the object above.
        val reloaded = holders("daily").getValue(PLAY_3_GAMES)
        assertTrue(reloaded.collected)
        assertFalse(reloaded.collectable)
        // Collecting one mission leaves the other missions uncollected.
        assertFalse(holders("daily").getValue(WIN_2_GAMES).collected)
    }

    @Test
    fun reloadingTheSameMissionsKeepsTheCompletedFlag() {
        val cache = context.getSharedPreferences("cache_preferences", Context.MODE_PRIVATE)
        // commit writes synchronously, so the flag is in place before loadMissions runs.
        cache.edit().putBoolean("ALL_DAILY_MISSIONS_COMPLETED", true).commit()

        // Loading the same daily missions again must not clear the flag.
        viewModel.loadMissions()
        idle()

        assertTrue(cache.getBoolean("ALL_DAILY_MISSIONS_COMPLETED", false))
    }

    private companion object {
        const val GENERAL = "1F4VUJJIAFEeK3WLFfMh"
        const val MOVIES = "sub-movies"
        const val PLAY_3_GAMES = "m-daily-play"
        const val WIN_2_GAMES = "m-daily-win"
        const val COMPLETE_ALL_DAILY = "m-daily-all"
        const val WIN_5_GENERAL_GAMES = "m-weekly-general"
        const val PLAY_10_MOVIES_GAMES = "m-life-movies"
    }
}
