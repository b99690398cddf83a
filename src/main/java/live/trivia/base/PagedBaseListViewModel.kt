/*
 * Paged base view model whose loaded page is a List of Item.
 */
package live.trivia.base

abstract class PagedBaseListViewModel<Item> : PagedBaseViewModel<List<Item>>()
