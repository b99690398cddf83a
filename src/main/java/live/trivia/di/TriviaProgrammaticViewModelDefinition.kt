/*
 * Koin definition building a ProgrammaticTriviaGameViewModel from the Android application alone;
 * resolving it throws if Koin was started without an Android context.
 */
package live.trivia.di

import live.trivia.triviaGame.triviaMaker.ProgrammaticTriviaGameViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val TriviaProgrammaticViewModelDefinition: Definition<ProgrammaticTriviaGameViewModel> = {
    ProgrammaticTriviaGameViewModel(androidApplication())
}
