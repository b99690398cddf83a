/*
 * Declares the app's Koin dependency graph as modules of singletons, factories and view models,
 * which the Android application must load into Koin with its context set. Repositories are built
 * with the shared API client and injected into view models. Ad loaders, the player and billing
 * objects are kept as single shared instances. Billing wires a data source, given a fixed list of
 * product identifiers, into a repository and then into a view model.
 */
package live.trivia.di

import android.app.Application
import live.trivia.LiveTriviaApplication
import live.trivia.LiveTriviaApplicationContext
import live.trivia.MainActivityViewModel
import live.trivia.ads.interstitial.AdMobInterstitialAdImage
import live.trivia.ads.interstitial.AdMobInterstitialAdVideo
import live.trivia.ads.rewarded.AdMobRewardedAdBonus
import live.trivia.ads.rewarded.AdMobRewardedAdDoubleStars
import live.trivia.ads.rewarded.AdMobRewardedAdHints
import live.trivia.billing.BillingDataSource
import live.trivia.billing.BillingRepo
import live.trivia.billing.BillingViewModel
import live.trivia.chat.ChatRoomViewModel
import live.trivia.chat.ChatRoomsListViewModel
import live.trivia.entities.Player
import live.trivia.http.API
import live.trivia.leaderBoard.LeaderBoardViewModel
import live.trivia.login.LoginViewModel
import live.trivia.repositories.ChatRoomsRepo
import live.trivia.repositories.EconomyRepo
import live.trivia.repositories.LeaderBoardRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every component that requests Player gets the same instance for the lifetime of the Koin
 * container, so it acts as shared in-memory state.
 */
val contextModule = module {
    single { LiveTriviaApplicationContext(androidApplication()) }
    single { Player() }
}

/**
 * The definitions in this module come from NetworkModule; each get<API>() below resolves only if
 * some loaded module declares API.
 */
val networkModule = module(moduleDeclaration = NetworkModule)

val loginModule = module {
    // Dependencies are resolved when the view model is first requested, and Koin throws if
    // UserRepo has no definition in a loaded module.
    viewModel {
        LoginViewModel(
            androidApplication(),
            get<API>(),
            get<live.trivia.repositories.UserRepo>()
        )
    }
}

val mainActivityModule = module {
    // As a factory, each MainActivityViewModel receives a new EconomyRepo; get<Application>()
    // resolves to the same application object as androidApplication().
    factory { EconomyRepo(get<Application>(), get<API>()) }
    viewModel {
        MainActivityViewModel(
            androidApplication(),
            get<EconomyRepo>(),
            get<live.trivia.repositories.UserRepo>()
        )
    }
}

val adsModule = module {
    // Each ad loader is a single instance, so its state is shared by every screen that injects it.
    single {
        AdMobRewardedAdHints(
            androidApplication(),
            rewardedAdUnitIdHints = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_HINTS"
        )
    }
    single {
        AdMobRewardedAdBonus(
            androidApplication(),
            rewardedAdUnitIdBonus = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_BONUS"
        )
    }
    single {
        AdMobRewardedAdDoubleStars(
            androidApplication(),
            rewardedAdUnitIdDoubleStars = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_DOUBLE_STARS"
        )
    }
    //interstitial
    single {
        AdMobInterstitialAdImage(
            androidApplication(),
            interstitialAdIdImage = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_IMAGE"
        )
    }
    single {
        AdMobInterstitialAdVideo(
            androidApplication(),
            interstitialAdIdImage = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_VIDEO"
        )
    }
}

val chatsModule = module {
    // Both chat view models get a ChatRoomsRepo; being a factory, the list view model and the room
    // view model each receive a separate instance.
    factory { ChatRoomsRepo(androidApplication(), get<API>()) }
    viewModel {
        ChatRoomsListViewModel(
            androidApplication(),
            get<ChatRoomsRepo>()
        )
    }
    viewModel {
        ChatRoomViewModel(
            androidApplication(), get<ChatRoomsRepo>()
        )
    }
}

val leaderBoardModule = module {
    factory { LeaderBoardRepo(androidApplication(), get<API>()) }
    viewModel { LeaderBoardViewModel(androidApplication(), get<LeaderBoardRepo>(), get<live.trivia.repositories.SubCategoryRepo>()) }
}

val profileModule = module(moduleDeclaration = ProfileModuleDefinition)

val progressModule = module(moduleDeclaration = ProgressModuleDefinition)

val billingModule = module {
    single {
        // The cast throws ClassCastException if the Android application is not a
        // LiveTriviaApplication, so the manifest's application class must match.
        BillingDataSource(
            androidApplication(),
            (androidApplication() as LiveTriviaApplication).applicationScope,
            arrayOf(
                "no_ads_package",
                "premium_package",
                "avatars_package",
                "hints_package",
                "subcategory_wwe",
                "subcategory_nhl",
                "subcategory_nfl",
                "subcategory_james_bond",
                "subcategory_gaming",
                "subcategory_friends",
                "subcategory_eurovision",
                "subcategory_drinks",
                "subcategory_disney",
                "subcategory_comics",
                "subcategory_christmas",
                "subcategory_champions_league",
                "subcategory_celebs",
                "subcategory_boy_bands",
                "subcategory_boxing",
                "subcategory_baseball"
            ),
            null,
            null
        )
    }
    single {
        // The two untyped get() calls take their types from BillingRepo's constructor parameters,
        // so changing those parameter types changes what is injected.
        BillingRepo(
            androidApplication(),
            (androidApplication() as LiveTriviaApplication).applicationScope,
            get(),
            get()
        )
    }
    viewModel {
        // As in BillingRepo, both get() types are inferred from the constructor, and the singles
        // above supply one shared instance of each.
        BillingViewModel(androidApplication(), get(), get())
    }
}
