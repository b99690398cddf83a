/*
 * Koin definition building a ProfileBillingViewModel from the Android application and one
 * dependency resolved by its parameter type.
 */
package live.trivia.di

import live.trivia.profile.ProfileBillingViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProfileBillingViewModelDefinition: Definition<ProfileBillingViewModel> = {
    ProfileBillingViewModel(androidApplication(), get())
}
