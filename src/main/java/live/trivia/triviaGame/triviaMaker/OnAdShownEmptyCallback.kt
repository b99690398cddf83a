/*
 * A single shared callback whose invocation does nothing.
 */
package live.trivia.triviaGame.triviaMaker

internal object OnAdShownEmptyCallback : () -> Unit {
    override fun invoke() { }
}
