package live.trivia.utils.sharedPreferences

object RemoteConfigSharedPreferencesKeys {

  /**
   * Key of the app version in the remote config preferences.
   */
  const val key: String = "APP_VERSION"
}
