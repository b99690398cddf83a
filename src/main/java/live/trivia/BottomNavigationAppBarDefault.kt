/*
 * Supplies a no-argument function that always returns false when invoked.
 */
package live.trivia

internal object BottomNavigationAppBarDefault : () -> Boolean {
    override fun invoke(): Boolean = false
}
