/*
 * Koin definition building an AvatarsViewModel from the Android application and three dependencies
 * that Koin resolves by parameter type.
 */
package live.trivia.di

import live.trivia.avatarsPicker.AvatarsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProfileAvatarsViewModelDefinition: Definition<AvatarsViewModel> = {
    AvatarsViewModel(androidApplication(), get(), get(), get())
}
