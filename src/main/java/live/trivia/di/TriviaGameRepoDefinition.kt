/*
 * Koin definition building a TriviaGameRepo from a single dependency resolved by its type.
 */
package live.trivia.di

import live.trivia.repositories.TriviaGameRepo
import org.koin.core.definition.Definition

val TriviaGameRepoDefinition: Definition<TriviaGameRepo> = {
    TriviaGameRepo(get())
}
