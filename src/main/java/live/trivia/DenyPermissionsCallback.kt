/*
 * A no-argument callback that records in shared preferences that the notification-permissions
 * popup has been seen.
 */
package live.trivia

import android.content.SharedPreferences
import androidx.core.content.edit

class DenyPermissionsCallback(private val preferences: SharedPreferences) :
    () -> Unit {
    override fun invoke() {
        markPermissionsPopupSeen()
    }

    private fun markPermissionsPopupSeen() {
        // The key must match wherever this flag is read back, or the popup will not count as seen.
        preferences.edit {
            putBoolean("HAS_SEEN_GRANT_NOTIFICATIONS_PERMISSIONS_POPUP", true)
        }
    }
}
