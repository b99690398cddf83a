/*
 * Koin definition building a SubCategoryRepo from one dependency resolved by its type, with no
 * Android application needed.
 */
package live.trivia.di

import live.trivia.repositories.SubCategoryRepo
import org.koin.core.definition.Definition

val TriviaSubCategoryRepoDefinition: Definition<SubCategoryRepo> = {
    SubCategoryRepo(get())
}
