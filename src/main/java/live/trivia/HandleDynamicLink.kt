package live.trivia

import timber.log.Timber

/**
 * Stores the link data under its "action" value. A newer link with the same action replaces the
 * older one.
 */
private suspend inline fun handleDynamicLink(pendingDynamicLinkData: Map<String, String>?, mainActivity: MainActivity) {
    try {
        val invitationAction = pendingDynamicLinkData?.get("action")
        // Links with a missing or blank action are dropped.
        if (!invitationAction.isNullOrBlank()) {
            mainActivity.welcomeInvitations()[invitationAction] = pendingDynamicLinkData
        }
    } catch (e: Throwable) {
        Timber.b("dynamic link processing failed: $e")
    }
}
