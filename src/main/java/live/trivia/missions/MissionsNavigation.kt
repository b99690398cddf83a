/*
 * Closed set of navigation targets for the missions screen; two carry subcategory data, and the
 * other two are singletons.
 */
package live.trivia.missions

import live.trivia.entities.SubCategory

sealed class MissionsNavigation {

    data class SubCategoryTriviaGame(val subCategoryId: String) : MissionsNavigation()


    object NoSubCategoryTriviaGame : MissionsNavigation()

    object LockedAvatar : MissionsNavigation()


    data class LockedCategoryTriviaGame(val subCategory: SubCategory) : MissionsNavigation()
}
