package live.trivia.di

import android.app.Application
import live.trivia.LiveTriviaApplicationContext
import live.trivia.MainActivityViewModel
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

val contextModule = module {
    single { LiveTriviaApplicationContext(androidApplication()) }
    // One Player instance is shared by every consumer for the app's lifetime.
    single { Player() }
}

val loginModule = module {
    viewModel {
        LoginViewModel(
            androidApplication(),
            get<API>(),
            get<live.trivia.repositories.UserRepo>()
        )
    }
}

val mainActivityModule = module {
    factory { EconomyRepo(get<Application>(), get<API>()) }
    viewModel {
        MainActivityViewModel(
            androidApplication(),
            get<EconomyRepo>(),
            get<live.trivia.repositories.UserRepo>()
        )
    }
}

val chatsModule = module {
    // factory builds a new repo per request, so the two chat ViewModels never share ChatRoomsRepo
    // state.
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
    // SubCategoryRepo, like API and UserRepo, must be declared in another loaded module, or
    // creating this ViewModel throws.
    viewModel { LeaderBoardViewModel(androidApplication(), get<LeaderBoardRepo>(), get<live.trivia.repositories.SubCategoryRepo>()) }
}
