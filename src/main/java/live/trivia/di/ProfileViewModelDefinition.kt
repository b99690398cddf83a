/*
 * Koin definition building a ProfileViewModel from the Android application and one dependency
 * resolved by its parameter type.
 */
package live.trivia.di

import live.trivia.profile.ProfileViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProfileViewModelDefinition: Definition<ProfileViewModel> = {
    ProfileViewModel(androidApplication(), get())

}
