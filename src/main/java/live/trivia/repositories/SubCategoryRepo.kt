/*
 * Fetches the active subcategories and parses the reply; a null reply gives null, with no caching
 * or exception handling here.
 */
package live.trivia.repositories

import live.trivia.entities.SubCategory
import live.trivia.http.API
import live.trivia.utils.ui.parseComponentList

class SubCategoryRepo(private val api: API) {

    suspend fun getActiveSubCategories(): List<SubCategory>? {
        return api.getList("sub-categories/active", "SubCategoryRepo", "get active subcategories")?.let { jsonElement ->
            jsonElement.parseComponentList(SubCategory::class.java, "SubCategory")
        }
    }

}
