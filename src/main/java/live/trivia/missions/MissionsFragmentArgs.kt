/*
 * Reads the missions screen's navigation argument from a Bundle: a missing tab key falls back to
 * "daily", while a key present with a null value throws IllegalArgumentException.
 */
package live.trivia.missions

import android.os.Bundle

import androidx.navigation.NavArgs

data class MissionsFragmentArgs(val tab:String = "daily") : NavArgs {

	companion object {

		@JvmStatic
		fun fromBundle(bundle:Bundle) : MissionsFragmentArgs {
			bundle.classLoader = MissionsFragmentArgs::class.java.classLoader
			val __tab : String
			if (bundle.containsKey("tab")) {
				__tab = bundle.getString("tab") ?: throw IllegalArgumentException("Argument \"tab\" is marked as non-null but was passed a null value.")
			} else {
				__tab = "daily"
			}
			return MissionsFragmentArgs(__tab)
		}
	}
}
