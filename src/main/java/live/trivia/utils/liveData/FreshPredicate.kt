package live.trivia.utils.liveData

/**
 * Decides whether a [FreshObserver] passes a change on to its delegate.
 */
fun interface FreshPredicate {

  /**
   * Called once for each change a FreshObserver receives; false drops it.
   */
  fun isFresh(): Boolean
}
