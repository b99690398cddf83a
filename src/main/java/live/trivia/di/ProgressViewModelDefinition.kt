/*
 * Koin definition building a ProgressViewModel from four dependencies resolved by type, with no
 * Android application.
 */
package live.trivia.di

import live.trivia.progress.ProgressViewModel
import org.koin.core.definition.Definition

val ProgressViewModelDefinition: Definition<ProgressViewModel> = {
    ProgressViewModel(get(), get(), get(), get())
}
