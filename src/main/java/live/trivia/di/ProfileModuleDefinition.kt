/*
 * Koin module body for the profile area, in which every repository and view model is a factory, so
 * each request builds a new instance. Each get() resolves a constructor argument by its type, and
 * resolution fails if no loaded module registers that type. Construction here mirrors the
 * standalone Profile*Definition values.
 */
package live.trivia.di

import live.trivia.avatarsPicker.AvatarsViewModel
import live.trivia.miscellanoues.HourlyBonusNew
import live.trivia.profile.ProfileBillingViewModel
import live.trivia.profile.ProfileViewModel
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.PowerUpsRepo
import live.trivia.repositories.UserRepo
import live.trivia.ugc.UgcCreateViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module

/**
 * ## Profile Module
 *
 * Registers the profile repositories and view models as factories
 * and the hourly bonus as a single instance
 */
val ProfileModuleDefinition: Module.() -> Unit = {

    // Factory
    factory {
        AvatarRepo(androidApplication(), get())
    }

    factory {
        PowerUpsRepo(androidApplication(), get())
    }

    factory {
        UserRepo(androidApplication(), get())
    }

    factory {
        AvatarsViewModel(androidApplication(), get(), get(), get())
    }

    factory {
        ProfileViewModel(androidApplication(), get())
    }

    factory {
        ProfileBillingViewModel(androidApplication(), get())
    }

    factory {
        UgcCreateViewModel(androidApplication(), get())
    }

    single {
        // As a single, this is built on first request and then reused by every later request, so
        // its two dependencies are resolved only once.
        HourlyBonusNew(get(), get())
    }
}
