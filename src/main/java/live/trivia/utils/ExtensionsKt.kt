/*
 * Kotlin extension and top-level helpers for Android screens: pixel conversion, LiveData
 * debouncing and observation, random picks, keyboard hiding, view sizing, text sharing and
 * sign-out. Most helpers stand alone. debounce feeds observeDebounced, dpToPx feeds
 * setHeightByWidth, and isNotNull simply negates isNull.
 */
package live.trivia.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Scales by the display density, so 10dp on a density of 2.0 gives 20f.
 */
fun Context.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

/**
 * Each source change cancels the pending job and starts a new one, so only a quiet period of
 * timeMillis lets a value through. With 100ms and emissions at 0 and 50ms, one post happens at
 * 150ms. The value is read from source at post time, and postValue is used because the coroutine
 * may run off the main thread.
 */
fun <T> LiveData<T>.debounce(timeMillis: Long, coroutineScope: CoroutineScope): MediatorLiveData<T> {
    val mediator = MediatorLiveData<T>()
    val source = this
    var job: Job? = null
    mediator.addSource(this) {
        job?.cancel()
        job = coroutineScope.launch {
            delay(timeMillis)
            mediator.postValue(source.value)
        }
    }
    return mediator
}

/**
 * Each element goes through its toString, so 1 becomes "\"1\"" and null becomes "\"null\"".
 */
fun <T> List<T>.quoteAll(): List<String> = map { String.format("\"%s\"", it) }

/**
 * Walks down the ContextWrapper chain recursively until an Activity is found. It returns null for
 * a null receiver or a chain ending in a non-wrapper context.
 */
fun Context?.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> this.baseContext.getActivity()
    else -> null
}

/**
 * On an empty list the range 0 until 0 is empty, and random() throws NoSuchElementException.
 */
fun <T> ArrayList<T>.randomItemOf(): T = this[(0 until count()).random()]

fun <T> List<T>.randomItem(): T = this[(0 until size).random()]

fun hideKeyboard(activity: Activity) {
    val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    //Find the currently focused view, so we can grab the correct window token from it.
    var view: View? = activity.currentFocus
    //If no view currently has focus, create a new one, just so we can grab a window token from it
    if (view == null) {
        view = View(activity)
    }
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun ViewGroup.inflateLayout(@LayoutRes layoutId: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(this.context)
            .inflate(layoutId, this, attachToRoot)

fun Any?.isNotNull(): Boolean = !isNull()

fun Any?.isNull(): Boolean = this == null

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun <K, V> Map<out K, V>?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

// Anonymous (guest) users count as logged in too
fun FirebaseUser?.isLoggedIn(): Boolean = this != null

/**
 * Uses wall-clock time. The callback fires only when a threshold is given and elapsed time is
 * strictly greater, so 500ms against a threshold of 500 reports nothing. If block throws, nothing
 * is reported.
 */
suspend fun <T> measureTimeMillis(
        callback: (elapsedTime: Long) -> Unit,
        logOnlyMoreThanMillis: Long?, block: suspend () -> T): T {
    val start = System.currentTimeMillis()
    val result = block()
    val elapsedTime = System.currentTimeMillis() - start
    logOnlyMoreThanMillis?.let { threshold ->
        if (elapsedTime > threshold) callback(elapsedTime)
    }
    return result
}

/**
 * Clearing the view owner's observers first keeps repeated calls from stacking observers. Binding
 * to viewLifecycleOwner ties removal to the view's lifecycle, and null values are skipped.
 */
fun <T> Fragment.observeInFragment(liveData: LiveData<T>, action: (T) -> Unit) =
    with(liveData) {
        if (hasActiveObservers()) {
            removeObservers(this@observeInFragment.viewLifecycleOwner)
        }

        observe(
            viewLifecycleOwner,
            Observer {
                it?.let(action)
            })
    }

/**
 * Each call builds a new 100ms debounced mediator with its own scope, and null values never reach
 * action.
 */
fun <T> Fragment.observeDebounced(liveData: LiveData<T>, action: (T) -> Unit) =
    with(liveData.debounce(100, CoroutineScope(Dispatchers.Default))) {
        observe(
            viewLifecycleOwner,
            Observer {
                it?.let(action)
            })
    }

/**
 * Inclusive on both ends: for min 3 and max 5, random times 3 truncates to 0..2, giving 3..5.
 */
fun randomInt(min: Int, max: Int): Int {
    return when{
        min > max -> throw IllegalArgumentException("Illegal Argument")
        else ->  ((Math.random() * (max - min + 1)).toInt()) + min
    }
}

/**
 * Removing the observer first means the same observer is never registered twice.
 */
fun <T> LiveData<T>.observeSafely(owner: LifecycleOwner, observer: Observer<T>) {
    removeObserver(observer)
    observe(owner, observer)
}

// Sets the height to a fifth of the screen width in dp left after the given offset and margins
fun View.setHeightByWidth(left: Int) {
    val displayMetrics = resources.displayMetrics
    val dpWidth = displayMetrics.run { widthPixels / density }
    // Example: 1080px at density 3 is 360dp, and left 20 gives (360 - 20 - 36) / 5 = 60.8dp, which
    // dpToPx turns into 182px.
    val height = (dpWidth - left - 18 * 2 )/5
    val params = layoutParams
    params.height = context.dpToPx(height).toInt()
    // Reassigning layoutParams is what makes the view pick up the new height.
    layoutParams = params
}

fun Context.shareText(msg: String) {
    val sendIntent: Intent = Intent()
        .apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, msg)
            type = "text/plain"
        }
    startActivity(sendIntent)
}

fun signOut(logOutFacebook: Boolean) {
    FirebaseAuth.getInstance().signOut()
    if (logOutFacebook) {
        LoginManager.getInstance().logOut()
    }
}
