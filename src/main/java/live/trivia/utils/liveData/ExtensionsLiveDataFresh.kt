package live.trivia.utils.liveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

private val freshLiveDataClasses = arrayOf(LiveData::class.java, MutableLiveData::class.java)

/**
 * Takes the value only to fit the Observer shape; the argument is never read.
 */
private fun doNothing(o: Any?): Unit = Unit

/** Observer that ignores every value. */
private val noOpObserver: Observer<Any?> = Observer(::doNothing)

/** Predicate that always reports a fresh value. */
private val TRUE_PREDICATE = object: FreshPredicate {
    // Constant result, so a FreshObserver wrapping this forwards every change.
    override fun isFresh(): Boolean = true
}

/** Sets the current value again so that observers are notified. */
fun <T> MutableLiveData<T>.refresh() {
    // A null value is passed on as null, not skipped.
    setValue(value)
}
