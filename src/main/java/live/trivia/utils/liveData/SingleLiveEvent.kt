package live.trivia.utils.liveData

import android.util.Log

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 *
 * A value is delivered only if it was set since the last delivery.
 *
 *
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Set for every new value and cleared on delivery, so one value reaches at most one callback.
     */
    private val pending = AtomicBoolean(false)

    /**
     * Passes a value to [observer] only if it was set since the last delivery.
     */
    @MainThread
    public override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        when {
            hasActiveObservers() -> Log.w(
                "SingleLiveEvent",
                "Multiple observers registered but only one will be notified of changes."
            )
        }

        // Deliver only values set since the last delivery
        super.observe(
            owner,
            Observer { t: T ->
                when {
                    // Only the first wrapper to see true delivers; other observers skip that
                    // value, and a value already delivered is not replayed to a new subscriber.
                    pending.compareAndSet(true, false) -> observer.onChanged(t)
                }
            }
        )
    }

    @MainThread
    override fun setValue(t: T?) {
        // Raised before the parent call so any delivery it triggers finds the flag set.
        pending.set(true)
        super.setValue(t)
    }

    companion object
}
