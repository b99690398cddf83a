/*
 * Stores dynamic-link data in the activity's pending invitations, keyed by its "action" value;
 * null or blank actions are ignored and any thrown error is only logged.
 */
package live.trivia

import timber.log.Timber

internal suspend inline fun handleDynamicLink(pendingDynamicLinkData: Map<String, String>?, mainActivity: MainActivity) {
    try {
        val invitationAction = pendingDynamicLinkData?.get("action")
        if (!invitationAction.isNullOrBlank()) {
            mainActivity.pendingInvitations[invitationAction] = pendingDynamicLinkData
        }
    } catch (e: Throwable) {
        Timber.e("dynamic link processing failed: $e")
    }
}
