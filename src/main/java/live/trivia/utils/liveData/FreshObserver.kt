package live.trivia.utils.liveData

import androidx.lifecycle.Observer

import timber.log.Timber

/**
 * Forwards changes to [delegate] only while [predicate] reports a fresh value.
 * Equal to any other [FreshObserver] that wraps the same [delegate].
 */
internal class FreshObserver<T>(
  private var delegate: Observer<in T>,
  private var predicate: FreshPredicate
  ) : Observer<T> {

  /**
   * Equality and hash use only the delegate, so two wrappers around one delegate count as the same
   * observer even with different predicates.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (FreshObserver::class.java != other?.javaClass) return false
    try {
      other as FreshObserver<*>
      if (delegate != other.delegate) {
        return false
      }
    } catch (e: ClassCastException) {
      e.printStackTrace()
      Timber.e(Unit.toString())
    }
    return true
  }
  override fun hashCode(): Int = delegate.hashCode()
  override fun onChanged(t: T) {
    // Checked at each delivery, not at registration; a false result drops the value.
    when (predicate.isFresh()) {
      true -> delegate.onChanged(t)
      false -> Unit
    }
  }
}
