package live.trivia.di

import live.trivia.LiveTriviaApplication
import live.trivia.ads.interstitial.AdMobInterstitialAdImage
import live.trivia.ads.interstitial.AdMobInterstitialAdVideo
import live.trivia.ads.rewarded.AdMobRewardedAdBonus
import live.trivia.ads.rewarded.AdMobRewardedAdDoubleStars
import live.trivia.ads.rewarded.AdMobRewardedAdHints
import live.trivia.billing.BillingDataSource
import live.trivia.billing.BillingRepo
import live.trivia.billing.BillingViewModel
import live.trivia.repositories.ChatRoomsRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val contextModule = module {
}

val networkModule = module {
}

val loginModule = module {
}

val mainActivityModule = module {
}

val adsModule = module {
    // single gives one ad object per app, so its state is shared by every screen that injects it.
    single {
        AdMobRewardedAdHints(
            androidApplication(),
            adUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_HINTS"
        )
    }
    single {
        AdMobRewardedAdBonus(
            androidApplication(),
            adUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_BONUS"
        )
    }
    single {
        AdMobRewardedAdDoubleStars(
            androidApplication(),
            adUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_DOUBLE_STARS"
        )
    }
    //interstitial
    single {
        AdMobInterstitialAdImage(
            androidApplication(),
            adUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_IMAGE"
        )
    }
    single {
        AdMobInterstitialAdVideo(
            androidApplication(),
            adUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_VIDEO"
        )
    }
}

val triviaModule = module {
}

val leaderBoardModule = module {
}

val profileModule = module {
}

val progressModule = module {
}

val chatsModule = module {
    // factory builds a new ChatRoomsRepo on every injection; callers do not share state through
    // it.
    factory {
        ChatRoomsRepo(androidApplication(), get())
    }
}

val billingModule = module {
    single {
        // One shared instance for the whole process. The cast requires the manifest's application
        // class to be LiveTriviaApplication; any other class throws ClassCastException on first
        // injection. The string array lists the product IDs this source is built with, so a
        // product missing here is not covered by it.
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
    // Both get() calls are resolved by Koin from the constructor's parameter types, so each type
    // must have a definition in a loaded module.
    single {
        BillingRepo(
            androidApplication(),
            (androidApplication() as LiveTriviaApplication).applicationScope,
            get(),
            get()
        )
    }
    // Koin keeps one BillingViewModel per ViewModelStoreOwner, so it survives configuration
    // changes of that owner.
    viewModel {
        BillingViewModel(androidApplication(), get(), get())
    }
}
