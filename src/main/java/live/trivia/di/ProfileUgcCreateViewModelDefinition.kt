/*
 * Koin definition building a UgcCreateViewModel from the Android application and one dependency
 * resolved by its parameter type.
 */
package live.trivia.di

import live.trivia.ugc.UgcCreateViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProfileUgcCreateViewModelDefinition: Definition<UgcCreateViewModel> = {
    UgcCreateViewModel(androidApplication(), get())
}
