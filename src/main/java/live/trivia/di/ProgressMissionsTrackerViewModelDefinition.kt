/*
 * Koin definition building a MissionsTrackerViewModel from the Android application and four
 * dependencies that Koin resolves by their constructor parameter types.
 */
package live.trivia.di

import live.trivia.missions.MissionsTrackerViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProgressMissionsTrackerViewModelDefinition: Definition<MissionsTrackerViewModel> = {
    MissionsTrackerViewModel(
        androidApplication(), get(), get(), get(), get()
    )
}
