package live.trivia

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import androidx.navigation.findNavController
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.runBlocking
import live.trivia.repositories.TriviaGameRepo
import live.trivia.services.BackgroundSoundService
import live.trivia.services.MyFirebaseMessagingService
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.Date

// The start-up and shell jobs: what MainActivity does around the screens (sign-out, the toolbar's profile
// breadcrumb, invitation links, the background music, push tokens, purchase sync and the bottom bar's badges).
class ShellJobsTest : AppTest() {
    private val firestore get() = FirebaseFirestore.getInstance()
    private val app get() = RuntimeEnvironment.getApplication()
    // MainActivity as a test here starts it itself (from a link, or to pause it); destroyed at the end
    private var started: ActivityController<MainActivity>? = null

    @After
    fun destroyStartedActivity() {
        started?.pause()?.stop()?.destroy()
    }

    private fun MainActivity.destination() = findNavController(R.id.navHostFragment).currentDestination?.id

    private fun MainActivity.badge(item: Int) = findViewById<BottomNavigationView>(R.id.bottomNavigation).getBadge(item)

    private fun preferences(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** A game the signed-in user played to its end against a found opponent. */
    private fun playAGame() = runBlocking {
        val games = GlobalContext.get().get<TriviaGameRepo>()
        val game = games.findOpponent(listOf("1F4VUJJIAFEeK3WLFfMh"))!!
        val gameId = games.createTriviaGame(game.opponentId!!, game.queries!!.mapNotNull { it.id }, listOf("1F4VUJJIAFEeK3WLFfMh"))!!
        games.endTriviaGame(gameId, game.opponentId!!, 1, 4)
    }

    @Test
    fun signingOutReturnsToTheLoginScreenWithTheUsersPreferencesCleared() {
        signInAsGuest()
        val activity = startMainActivity()
        assertEquals(R.id.mainFragment, activity.destination())
        assertNotNull(preferences("user_preferences").getString("CURRENT_USER_ID", null))
        assertTrue(preferences("cache_preferences").getBoolean("HAS_SEEN_WELCOME_POPUP", false))

        FirebaseAuth.getInstance().signOut()
        idle(2)

        assertEquals(R.id.loginFragment, activity.destination())
        assertNull(preferences("user_preferences").getString("CURRENT_USER_ID", null))
        assertFalse(preferences("cache_preferences").contains("HAS_SEEN_WELCOME_POPUP"))
    }

    @Test
    fun anUnseenActivityShowsTheProfileBreadcrumb() {
        // The server gives a new account activities to collect
        val uid = signInAsGuest()
        val activity = startMainActivity()
        val breadcrumb = activity.findViewById<View>(R.id.logoImage)
        assertEquals(View.VISIBLE, breadcrumb.visibility)

        firestore.collection("activities").whereEqualTo("userId", uid).get().result.documents.forEach {
            firestore.document("activities/${it.id}").update(mapOf<String, Any>("hasSeen" to true))
        }
        idle(2)

        assertEquals(View.INVISIBLE, breadcrumb.visibility)
    }

    @Test
    fun anInvitationLinkOpenedSignedOutIsUsedAfterTheGuestLogin() {
        // A player shares one of their games, then the link is opened on a phone that is signed out
        val inviter = signInAsGuest()
        val templateId = runBlocking {
            GlobalContext.get().get<TriviaGameRepo>().createTriviaTemplate(inviter, mapOf("q-gen-1" to "q-gen-1-b"), listOf("q-gen-1"))
        }!!
        FirebaseAuth.getInstance().signOut()
        val deepLink = "https://live.trivia.example/invite?action=triviaPVPInvitation&templateId=$templateId&opponentId=$inviter"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://livetrivia.page.link/invite"))
        SafeParcelableSerializer.serializeToIntentExtra(
            DynamicLinkData(null, deepLink, 0, 0L, null, null), intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA"
        )
        started = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = started!!.get()
        idle(2)
        assertEquals(R.id.loginFragment, activity.destination())

        activity.findViewById<View>(R.id.playAsGuest).performClick()
        idle(5)

        val guest = FirebaseAuth.getInstance().currentUser!!.uid
        val invitation = sent("POST trivia-templates/create-invitation-by-trivia-template").single()
        assertEquals(listOf(templateId, inviter, guest), listOf("templateId", "opponentId", "userId").map { invitation.get(it).asString })
    }

    @Test
    fun theBackgroundMusicPlaysWhileTheAppIsResumed() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started = it }.setup()
        val service = Robolectric.buildService(BackgroundSoundService::class.java).create()
        // The system hands the service what the activity sent it
        fun deliverToService() {
            while (true) {
                val sent = shadowOf(app).nextStartedService ?: break
                if (sent.component?.className == BackgroundSoundService::class.java.name) service.withIntent(sent).startCommand(0, 0)
            }
        }

        deliverToService()
        assertTrue(players.single().isPlaying)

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

        assertEquals("no_ads_package", sent("POST iap/sync").first().get("packageId").asString)
        assertEquals(false, firestore.document("users/$uid").get().result.get("noAdsPackage"))
    }

    @Test
    fun aCollectableMissionShowsTheMissionsBadge() {
        signInAsGuest()
        val activity = startMainActivity()
        assertNull(activity.badge(R.id.homeFragment))

        // Three games played: the daily "Play 3 games" mission can be collected
        repeat(3) { playAGame() }
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.leaderboardFragment
        idle()

        assertNotNull(activity.badge(R.id.homeFragment))
    }

    @Test
    fun fourHoursAfterTheLastBonusTheHourlyBonusBadgeShows() {
        val uid = signInAsGuest()
        val user = firestore.document("users/$uid")
        val minute = 60 * 1000L
        user.set(mapOf("hourlyBonusCollected" to Date(System.currentTimeMillis() - 239 * minute)), SetOptions.merge())
        val activity = startMainActivity()
        assertNull(activity.badge(R.id.hourly_bonus))

        user.set(mapOf("hourlyBonusCollected" to Date(System.currentTimeMillis() - 241 * minute)), SetOptions.merge())
        idle(2)

        assertNotNull(activity.badge(R.id.hourly_bonus))
    }
}
