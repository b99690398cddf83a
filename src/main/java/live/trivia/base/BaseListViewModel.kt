/*
 * Base view model whose loaded and posted data is a List of Item.
 */
package live.trivia.base

abstract class BaseListViewModel<Item> : BaseViewModel<List<Item>>()
