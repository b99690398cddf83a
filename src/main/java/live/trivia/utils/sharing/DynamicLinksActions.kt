/*
 * Declares an empty singleton object with no members yet.
 */
package live.trivia.utils.sharing

object DynamicLinksActions {
}
