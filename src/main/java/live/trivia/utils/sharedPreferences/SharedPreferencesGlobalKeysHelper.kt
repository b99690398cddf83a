/*
 * Supplies a reflected List<String> type so Gson can decode stored JSON string lists.
 */
package live.trivia.utils.sharedPreferences

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

object SharedPreferencesGlobalKeysHelper {

    private val stringListType: Type? = object : TypeToken<List<String>>(){}.type

    fun getStringListType(): Type? = stringListType
}
