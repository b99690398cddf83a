/*
 * Koin module body for progress and missions in which all four bindings are factories, so each
 * request yields a new instance and its get() calls resolve afresh. Construction matches the
 * standalone Progress*Definition values.
 */
package live.trivia.di

import live.trivia.missions.MissionsTrackerViewModel
import live.trivia.missions.MissionsViewModel
import live.trivia.progress.ProgressViewModel
import live.trivia.repositories.MissionRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module

/**
 * ## Progress Module
 *
 * Registers the mission repository and the progress and mission view models as factories
 */
val ProgressModuleDefinition: Module.() -> Unit = {

    // Factory
    factory {
        MissionRepo(
            androidApplication(), get()
        )
    }

    factory { ProgressViewModel(
        get(), get(), get(), get()
    ) }

    factory {
        MissionsViewModel(
            androidApplication(), get(), get(), get(), get()
        )
    }

    factory {
        MissionsTrackerViewModel(
            androidApplication(), get(), get(), get(), get()
        )
    }
}
