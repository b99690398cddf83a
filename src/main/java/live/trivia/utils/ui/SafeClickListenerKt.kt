/*
 * Wraps a click lambda in SafeClickListener with its default one-second throttle.
 */
@file:JvmName("SafeClickListenerKt")

package live.trivia.utils.ui

import android.view.View

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}
