/*
 * Adapts a plain function to a LiveData Observer and passes each value straight to it.
 */
package live.trivia.triviaGame.triviaMaker

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * An [Observer] that wraps a function and forwards each change to it.
 */
internal class ObserverFunction<E>(
    private val function: (E) -> Unit
) : Observer<E>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality rests on the wrapped function, so two wrappers of the same function match. Any
     * Observer that is not a FunctionAdapter never matches.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other !is Observer<*> -> false
            other !is FunctionAdapter -> false
            else -> functionDelegate == other.functionDelegate
        }
    }

    /**
     * Hashes the wrapped function so that hashCode agrees with equals.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(t: E) {
        function(t)
    }
}
