/*
 * Empty object; it declares no keys or other members.
 */
package live.trivia.utils.sharedPreferences

object UserSharedPreferencesKeys
