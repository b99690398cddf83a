/*
 * Registers the trivia repositories and view models with Koin, so each one is resolved by type
 * together with its dependencies.
 */
package live.trivia.di

import live.trivia.repositories.SubCategoryRepo
import live.trivia.repositories.TriviaGameRepo
import live.trivia.triviaGame.triviaMaker.ProgrammaticTriviaGameViewModel
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val triviaModule = module {
  // A single instance is shared for the container's lifetime, and get() resolves its one
  // constructor argument.
  single { SubCategoryRepo(get()) }

  // Each request builds a new repo.
  factory { TriviaGameRepo(get()) }

  factory { TriviaGameViewModel(androidApplication(), get(), get(), get(), get(), get()) }

  factory { ProgrammaticTriviaGameViewModel(androidApplication()) }
}
