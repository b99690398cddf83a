/*
 * Opens private shared-preferences files by name, wipes them, and reads a stored JSON string back
 * into an object with Gson.
 */
package live.trivia.utils.sharedPreferences

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import java.lang.reflect.Type

object PreferenceHelper {

  fun clearPreferences(SharedPreferencesName: String, context: Context){

    context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE)!!.also {
        with(it.edit()){
            clear()
            apply()
            commit()
        }
    }
  }


  fun getPreferences(context: Context, name: String): SharedPreferences =

    context.getSharedPreferences(name, Context.MODE_PRIVATE)

  /**
   * A missing key gives null without parsing; otherwise sType tells Gson the target type, which
   * generic types such as lists need.
   */
  fun <T> getObject(preferences: SharedPreferences, key: String, sType: Type): T? =
    when (val objectString: String? = preferences.getString(key, null) ) {
      null -> null
      else -> Gson().fromJson<T>(objectString, sType )
    }


}
