/*
 * Checks which avatars AvatarsViewModel marks as locked as the user's stars, stored rank and
 * achievements change. Each test signs in a fresh guest and follows that user's document, so each
 * server change reaches the preferences. earnStars and createAchievement change the user through
 * the repositories, and idle lets the updates flow. lockedAvatars then asks Koin for a ViewModel,
 * loads it and collects the ids whose isLocked is true. Every result is intersected with the rank
 * set or the achievement set, so other avatars in the catalogue never affect an assertion.
 */
package live.trivia.avatarsPicker

import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import live.trivia.AppTest
import live.trivia.entities.User
import live.trivia.repositories.MissionRepo
import live.trivia.repositories.UserRepo
import live.trivia.utils.FirebaseUserDocLiveData
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.sharedPreferences.saveUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

// Which avatars AvatarsViewModel locks for the user's rank and achievements, against the game-server stand-in.
class AvatarsViewModelTest : AppTest() {
    /**
     * A getter, so each use reads the Koin instance that is current at that moment rather than one
     * captured when the test object was built.
     */
    private val koin get() = GlobalContext.get()
    private val preferences = PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication(), "user_preferences")
    private val userDocument = FirebaseUserDocLiveData()
    // What MainActivity does with users/{uid}: each change is saved to the preferences the ViewModel reads
    private val userObserver = Observer<LiveDataEvent<User>> { saveUser(preferences, it.getContent()) }

    @Before
    fun signInAsANewGuest() {
        signInAsGuest()
        // Observation starts only after sign-in, and idle(1) lets the first user snapshot reach
        // the preferences before any test loads avatars.
        userDocument.observeForever(userObserver)
        idle(1)
    }

    @After
    fun stopFollowingTheUser() {
        // observeForever is not tied to any lifecycle, so nothing would remove this observer if it
        // were not removed here.
        userDocument.removeObserver(userObserver)
    }

    private fun earnStars(total: Int) {
        // Sends the total, not an increment: earnStars(70) after earnStars(45) leaves the user
        // with 70 stars, not 115.
        runBlocking { koin.get<UserRepo>().updateUser(JsonObject().apply { addProperty("stars", total) }) }
        idle(1)
    }

    private fun lockedAvatars(): Set<String> {
        val viewModel = koin.get<AvatarsViewModel>()
        viewModel.loadAvatars()
        idle()
        // The two !! also assert that loading produced data; a null state or null data fails the
        // test with a NullPointerException.
        return viewModel.avatarsState.getState().value!!.data!!.filter { it.isLocked == true }.map { it.id }.toSet()
    }

    @Test
    fun rankAvatarsUnlockAtTheirRank() {
        // A new guest is rank 1
        assertEquals(setOf(ROOKIE, SERGEANT, SURVIVOR), lockedAvatars() intersect RANK_AVATARS)

        // 45 stars: rank 4
        earnStars(45)
        assertEquals(setOf(ROOKIE, SERGEANT, SURVIVOR), lockedAvatars() intersect RANK_AVATARS)

        // 70 stars: rank 5
        earnStars(70)
        assertEquals(setOf(SERGEANT, SURVIVOR), lockedAvatars() intersect RANK_AVATARS)

        // 320 stars: rank 10
        earnStars(320)
        assertEquals(setOf(SURVIVOR), lockedAvatars() intersect RANK_AVATARS)

        // Rank 20, past the last rank avatar: every one of them is open
        preferences.edit().putInt("CURRENT_USER_RANK", 20).commit()
        assertEquals(emptySet<String>(), lockedAvatars() intersect RANK_AVATARS)
    }

    @Test
    fun anAchievementAvatarUnlocksWhenTheUserHasThatAchievement() {
        assertEquals(ACHIEVEMENT_AVATARS, lockedAvatars() intersect ACHIEVEMENT_AVATARS)

        // The Facebook mission's prize is the Astronaut
        runBlocking { koin.get<MissionRepo>().createAchievement(JsonObject().apply { addProperty("missionId", "m-life-facebook") }) }
        idle(1)

        assertEquals(ACHIEVEMENT_AVATARS - ASTRONAUT, lockedAvatars() intersect ACHIEVEMENT_AVATARS)
        // Achievements do not touch the rank avatars
        assertEquals(RANK_AVATARS, lockedAvatars() intersect RANK_AVATARS)
    }

    /**
     * Locked sets are always intersected with these two groups, so avatars outside them never
     * count in an assertion.
     */
    private companion object {
        const val ROOKIE = "KSDKWDrSjxM1kF7EGK8c"
        const val SERGEANT = "pRV3RIA5hc8crQPlU45i"
        const val SURVIVOR = "Gu5Xb1CM5FUwLqzvYoX8"
        const val ASTRONAUT = "av-astronaut"
        val RANK_AVATARS = setOf(ROOKIE, SERGEANT, SURVIVOR)
        val ACHIEVEMENT_AVATARS = setOf(ASTRONAUT, "av-wizard", "av-pirate", "av-robot")
    }
}
