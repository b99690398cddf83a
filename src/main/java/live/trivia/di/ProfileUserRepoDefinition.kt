/*
 * Koin definition building a UserRepo from the Android application and one dependency resolved by
 * its type.
 */
package live.trivia.di

import live.trivia.repositories.UserRepo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

val ProfileUserRepoDefinition: Definition<UserRepo> = {
    UserRepo(androidApplication(), get())
}
