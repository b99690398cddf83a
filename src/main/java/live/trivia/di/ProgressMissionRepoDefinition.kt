/*
 * Koin definition building a MissionRepo from the Android application and one dependency resolved
 * by its type.
 */
package live.trivia.di

import live.trivia.repositories.MissionRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProgressMissionRepoDefinition: Definition<MissionRepo> = {
    MissionRepo(androidApplication(), get())
}
