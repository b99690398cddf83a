/*
 * Koin definition building a MissionsViewModel from the Android application and four dependencies
 * resolved by their constructor parameter types.
 */
package live.trivia.di

import live.trivia.missions.MissionsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProgressMissionsViewModelDefinition: Definition<MissionsViewModel> = {
    MissionsViewModel(
        androidApplication(), get(), get(), get(), get()
    )
}
