/*
 * Combines three actions into one that runs them in order.
 */
package live.trivia.triviaGame.triviaMaker

class InvokeAllAction(
    private val part1: () -> Unit,
    private val part2: () -> Unit,
    private val part3: () -> Unit
) : () -> Unit {

    /**
     * A part that throws stops the parts after it from running.
     */
    override fun invoke() {
        part1()
        part2()
        part3()
    }
}
