/*
 * Marker over a Comparable element type that declares no members.
 */
package live.trivia.utils.ui.recyclerView.delgateAdapter

interface SearchableList<T : Comparable<T>>
