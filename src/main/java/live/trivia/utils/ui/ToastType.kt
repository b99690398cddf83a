/*
 * Lists four fixed toast kinds for callers to choose between.
 */
package live.trivia.utils.ui

enum class ToastType { SUCCESS, WARNING, REGULAR, NEGATIVE }
