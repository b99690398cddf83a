/*
 * Asks Koin for each listed class in turn and gathers every lookup that fails, so one run reports
 * all missing definitions instead of stopping at the first. The Application check comes first
 * because the lookups depend on the graph that Application builds.
 */
package live.trivia.di

import live.trivia.AppTest
import live.trivia.LiveTriviaApplication
import live.trivia.LiveTriviaApplicationContext
import live.trivia.MainActivityViewModel
import live.trivia.ads.interstitial.AdMobInterstitialAdImage
import live.trivia.ads.interstitial.AdMobInterstitialAdVideo
import live.trivia.ads.rewarded.AdMobRewardedAdDoubleStars
import live.trivia.ads.rewarded.AdMobRewardedAdHints
import live.trivia.avatarsPicker.AvatarsViewModel
import live.trivia.billing.BillingRepo
import live.trivia.billing.BillingViewModel
import live.trivia.chat.ChatRoomViewModel
import live.trivia.chat.ChatRoomsListViewModel
import live.trivia.http.API
import live.trivia.leaderBoard.LeaderBoardViewModel
import live.trivia.login.LoginViewModel
import live.trivia.miscellanoues.HourlyBonusNew
import live.trivia.missions.MissionsTrackerViewModel
import live.trivia.missions.MissionsViewModel
import live.trivia.profile.ProfileViewModel
import live.trivia.progress.ProgressViewModel
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.ChatRoomsRepo
import live.trivia.repositories.EconomyRepo
import live.trivia.repositories.LeaderBoardRepo
import live.trivia.repositories.PowerUpsRepo
import live.trivia.repositories.TriviaGameRepo
import live.trivia.repositories.UserRepo
import live.trivia.triviaGame.triviaMaker.ProgrammaticTriviaGameViewModel
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import live.trivia.ugc.UgcCreateViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import kotlin.reflect.KClass

// The Application the manifest names starts Koin, and every type the code injects resolves from its graph.
class KoinGraphTest : AppTest() {
    @Test
    fun everyInjectedTypeResolves() {
        // If Robolectric ran a different Application there would be no graph, and every lookup
        // below would fail for that reason alone.
        assertTrue(RuntimeEnvironment.getApplication() is LiveTriviaApplication)
        val koin = GlobalContext.get()
        // The list is kept by hand, so a newly injected type is covered only once it is added
        // here.
        val injected: List<KClass<*>> = listOf(
            LoginViewModel::class, MainActivityViewModel::class, ChatRoomViewModel::class,
            ChatRoomsListViewModel::class, LeaderBoardViewModel::class, BillingViewModel::class,
            TriviaGameViewModel::class, ProgrammaticTriviaGameViewModel::class, MissionsTrackerViewModel::class,
            MissionsViewModel::class, ProgressViewModel::class, AvatarsViewModel::class, ProfileViewModel::class,
            UgcCreateViewModel::class, UserRepo::class, AvatarRepo::class, PowerUpsRepo::class, API::class,
            HourlyBonusNew::class, TriviaGameRepo::class, BillingRepo::class, AdMobInterstitialAdImage::class,
            AdMobInterstitialAdVideo::class, AdMobRewardedAdDoubleStars::class, AdMobRewardedAdHints::class,
            LiveTriviaApplicationContext::class, ChatRoomsRepo::class, EconomyRepo::class, LeaderBoardRepo::class
        )

        // runCatching turns a failed lookup into a failure result, so a definition that throws
        // while building its own dependencies also counts as unresolved, and the filter moves on
        // to the next class.
        val unresolved = injected.filter { runCatching { koin.get<Any>(it) }.isFailure }

        // The message names every failed class, so a single missing BillingRepo shows as its class
        // inside the brackets.
        assertTrue("unresolved: $unresolved", unresolved.isEmpty())
    }
}
