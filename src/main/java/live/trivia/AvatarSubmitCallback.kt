/*
 * Avatar-choice callback: caches the avatar URL, updates the user by name and avatar id, then
 * calls onDone.
 */
package live.trivia

import androidx.core.content.edit

private class AvatarSubmitCallback(
    private val mainActivity: MainActivity,
    private val onDone: () -> Unit,
) : (String, String, String) -> Unit {
    override fun invoke(userName: String, avatarId: String, avatarUrl: String) {
        // Skipped when cachePreferences is null; commit writes synchronously.
        mainActivity.cachePreferences?.edit(commit = true) { putString("TEMP_USER_FIRST_AVATAR", avatarUrl) }
        mainActivity.updateUserAfterWelcomePopup(userName, avatarId)
        onDone()
    }
}
