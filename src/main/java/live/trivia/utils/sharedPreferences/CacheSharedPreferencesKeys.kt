/*
 * Holds string keys for cached preference entries; most are private and read through getters,
 * while the hourly bonus key is also a public constant.
 */
package live.trivia.utils.sharedPreferences

object CacheSharedPreferencesKeys {

  private const val avatarsUpdatedAtKey = "AVATARS_UPDATED_AT"
  const val hourlyBonusCollectAmountKey: String = "HOURLY_BONNUS_COLLECT_AMOUNT"
  private const val sessionStartsAtKey: String = "SESSION_STARTS_AT"
  private const val sessionEndsAtKey: String = "SESSION_ENDS_AT"
  private const val lastCollectUgcAtKey: String = "LAST_COLLECT_UGC_AT"

  fun getHourlyBonusCollectAmountKey() = hourlyBonusCollectAmountKey
  fun getLastCollectUgcAtKey() = lastCollectUgcAtKey
  fun getSessionStartsAtKey() = sessionStartsAtKey
}
