/*
 * Declares an empty singleton object that has no members or body.
 */
package live.trivia.utils

object StatusMessages
