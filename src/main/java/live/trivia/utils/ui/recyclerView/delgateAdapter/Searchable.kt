/*
 * Gives an item the text that search matching can use.
 */
package live.trivia.utils.ui.recyclerView.delgateAdapter

interface Searchable {
    fun getSearchText(): String
}
