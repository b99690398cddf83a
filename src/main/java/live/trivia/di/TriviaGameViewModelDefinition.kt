/*
 * Koin definition building a TriviaGameViewModel from the Android application and five
 * dependencies that Koin resolves by their constructor parameter types.
 */
package live.trivia.di

import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val TriviaGameViewModelDefinition: Definition<TriviaGameViewModel> = {
    TriviaGameViewModel(
        androidApplication(),
        get(), get(), get(), get(), get()
    )
}
