/*
 * Empty object with no members, state or behavior.
 */
package live.trivia.utils.sharedPreferences

object SharedPreferencesEntities
