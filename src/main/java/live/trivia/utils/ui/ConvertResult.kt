/*
 * Declares an empty class with no members, state or behavior.
 */
package live.trivia.utils.ui

class ConvertResult
