/*
 * Each test sets up a signed-in user or a change outside the screens (auth state, Firestore
 * documents, service intents, games played through the repositories), then starts MainActivity
 * through AppTest. It then calls idle so the main looper runs and the shell's listeners react
 * before the asserts. Preferences are read from the same named files the app writes, badges from
 * the bottom bar, and server traffic through sent.
 */
package live.trivia

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import live.trivia.repositories.MissionRepo
import live.trivia.services.BackgroundSoundService
import live.trivia.services.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.Date

// The start-up and shell jobs: what MainActivity does around the screens (sign-out, the toolbar's profile
// breadcrumb, the background music, push tokens, purchase sync and the bottom bar's badges).
class ShellJobsTest : AppTest() {
    /**
     * A getter, so each use fetches the instance for the FirebaseApp running in the current test.
     */
    private val firestore get() = FirebaseFirestore.getInstance()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * getBadge gives null for an item that never had a badge created, which the tests treat as "no
     * badge".
     */
    private fun MainActivity.badge(item: Int) = findViewById<BottomNavigationView>(R.id.bottomNavigation).getBadge(item)

    private fun preferences(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun signingOutReturnsToTheLoginScreenWithTheUsersPreferencesCleared() {
        signInAsGuest()
        val activity = startMainActivity()
        assertEquals(R.id.mainFragment, activity.destination())
        assertNotNull(preferences("user_preferences").getString("CURRENT_USER_ID", null))
        assertTrue(preferences("cache_preferences").getBoolean("HAS_SEEN_WELCOME_POPUP", false))

        // Nothing is tapped: signing out through FirebaseAuth alone must bring the app back to the
        // login screen.
        FirebaseAuth.getInstance().signOut()
        idle(2)

        assertEquals(R.id.loginFragment, activity.destination())
        assertNull(preferences("user_preferences").getString("CURRENT_USER_ID", null))
        // contains, not getBoolean, so that a removed key passes and one merely set to false
        // fails.
        assertFalse(preferences("cache_preferences").contains("HAS_SEEN_WELCOME_POPUP"))
    }

    @Test
    fun anUnseenActivityShowsTheProfileBreadcrumb() {
        // The server gives a new account activities to collect
        val uid = signInAsGuest()
        val activity = startMainActivity()
        val breadcrumb = activity.findViewById<View>(R.id.logoImage)
        assertEquals(View.VISIBLE, breadcrumb.visibility)

        // Marks every activity of this user as seen; idle then lets the app's listener hide the
        // breadcrumb.
        firestore.collection("activities").whereEqualTo("userId", uid).get().result.documents.forEach {
            firestore.document("activities/${it.id}").update(mapOf<String, Any>("hasSeen" to true))
        }
        idle(2)

        assertEquals(View.INVISIBLE, breadcrumb.visibility)
    }

    @Test
    fun theBackgroundMusicPlaysWhileTheAppIsResumed() {
        // Every data source gets default media info, so the players the service creates can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val players = mutableListOf<MediaPlayer>()
        // Records each player created; single() below also checks that only one was made.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // Started here so that the test can pause it; destroyed at the end like the others
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { activities += it }.setup()
        // Robolectric only records started services, so this instance is driven by hand.
        val service = Robolectric.buildService(BackgroundSoundService::class.java).create()
        // The system hands the service what the activity sent it
        fun deliverToService() {
            // Drains every recorded startService intent and passes on only those addressed to
            // BackgroundSoundService.
            while (true) {
                val sent = shadowOf(app).nextStartedService ?: break
                if (sent.component?.className == BackgroundSoundService::class.java.name) service.withIntent(sent).startCommand(0, 0)
            }
        }

        deliverToService()
        assertTrue(players.single().isPlaying)

        // Pausing makes the activity send the service another intent, after which the one player
        // must be stopped.
        activity.pause()
        deliverToService()
        assertFalse(players.single().isPlaying)
    }

    @Test
    fun aNewPushTokenReachesTheUserDocument() {
        val uid = signInAsGuest()
        startMainActivity()

        // Firebase Messaging hands a new token to the app's messaging service
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new-push-token"))
        // The token is written to the user document in the background, so the looper runs for a
        // second before the document is read.
        idle(1)

        assertEquals("new-push-token", firestore.document("users/$uid").get().result.get("pushToken"))
    }

    @Test
    fun onResumeThePurchasesAreSyncedWithTheServer() {
        val uid = signInAsGuest()
        // The account holds a no-ads pack that the store (unpaid here) does not
        firestore.document("users/$uid").set(mapOf("noAdsPackage" to true), SetOptions.merge())

        startMainActivity()
        idle(1)

        // first() is the sync sent on resume; its packageId names the pack the account claims.
        assertEquals("no_ads_package", sent("POST iap/sync").first().get("packageId").asString)
        // The store holds no purchase, so after the sync the account's flag reads false.
        assertEquals(false, firestore.document("users/$uid").get().result.get("noAdsPackage"))
    }

    @Test
    fun aCollectableMissionShowsTheMissionsBadge() {
        signInAsGuest()
        val activity = startMainActivity()
        // The homeFragment item is the missions tab; a new guest has nothing to collect there yet.
        assertNull(activity.badge(R.id.homeFragment))

        // Three games played: the daily "Play 3 games" mission can be collected
        repeat(3) { playAGame("1F4VUJJIAFEeK3WLFfMh", won = true) }
        // The badge is checked after a tab switch and idle, once the three games have reached the
        // server.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.leaderboardFragment
        idle()

        assertNotNull(activity.badge(R.id.homeFragment))
    }

    @Test
    fun withEveryDailyMissionCollectedTheCompleteAllMissionKeepsTheBadge() {
        signInAsGuest()
        val activity = startMainActivity()
        repeat(3) { playAGame("1F4VUJJIAFEeK3WLFfMh", won = true) }
        runBlocking {
            // Collects the three daily missions by creating their achievements directly through
            // MissionRepo.
            listOf("m-daily-play", "m-daily-win", "m-daily-general").forEach {
                GlobalContext.get().get<MissionRepo>().createAchievement(JsonObject().apply { addProperty("missionId", it) })
            }
        }
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.leaderboardFragment
        idle()

        // "Complete All Daily Missions" counts the three collected missions and can be collected
        assertNotNull(activity.badge(R.id.homeFragment))
    }

    @Test
    fun fourHoursAfterTheLastBonusTheHourlyBonusBadgeShows() {
        val uid = signInAsGuest()
        val user = firestore.document("users/$uid")
        val minute = 60 * 1000L
        // 239 minutes ago is one minute short of four hours, so there is no hourly bonus badge
        // yet.
        user.set(mapOf("hourlyBonusCollected" to Date(System.currentTimeMillis() - 239 * minute)), SetOptions.merge())
        val activity = startMainActivity()
        assertNull(activity.badge(R.id.hourly_bonus))

        // 241 minutes ago is one minute past four hours; idle lets the user document's listener
        // show the badge.
        user.set(mapOf("hourlyBonusCollected" to Date(System.currentTimeMillis() - 241 * minute)), SetOptions.merge())
        idle(2)

        assertNotNull(activity.badge(R.id.hourly_bonus))
    }
}
