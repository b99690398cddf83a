/*
 * Koin definition building a PowerUpsRepo from the Android application and one dependency resolved
 * by its parameter type.
 */
package live.trivia.di

import live.trivia.repositories.PowerUpsRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProfilePowerUpsRepoDefinition: Definition<PowerUpsRepo> = {
    PowerUpsRepo(androidApplication(), get())
}
