/*
 * Koin definition building an AvatarRepo from the Android application and one dependency resolved
 * by its type.
 */
package live.trivia.di

import live.trivia.repositories.AvatarRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProfileAvatarRepoDefinition: Definition<AvatarRepo> = {
    AvatarRepo(androidApplication(), get())
}
