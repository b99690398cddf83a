/*
 * Navigates to a destination and logs, rather than throws, when the NavController rejects it.
 */
package live.trivia.utils

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import timber.log.Timber

fun NavController.navigateWithLogging(
    destinationId: Int,
    bundle: Bundle?,
    options: NavOptions?,
    onErrorMessage: String
) {
    try {
        navigate(destinationId, bundle, options)
    } catch (e: IllegalArgumentException) {
        Timber.d(e, onErrorMessage)
    }
}
