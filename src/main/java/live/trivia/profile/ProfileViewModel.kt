/*
 * Loads the profile activity feed from the API on the IO dispatcher. It publishes loading, data or
 * error states through stateFactory for observers to react to.
 */
package live.trivia.profile

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.base.ViewModelStateFactory
import live.trivia.entities.ComponentType
import live.trivia.entities.ProfileTriviaResult
import live.trivia.http.API
import live.trivia.ugc.UgcQueryObject
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.parseComponentOrNull

class ProfileViewModel(application: Application, val api: API) : ViewModel() {
    val stateFactory = ViewModelStateFactory<List<ComponentType>>()
    private val preferences: SharedPreferences = PreferenceHelper.getPreferences(application, "user_preferences")

    fun loadProfileActivity() {
        // Every run posts a loading state first. It then posts a parsed list, an empty list when
        // the response is null or not a JSON array, or the caught Throwable.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                stateFactory.postState(ViewModelStateFactory.State(isLoading = true))
                val response = api.getItem("profile/activity", "getProfileActivity", "profile screen - get profile activity")
                when {
                    response?.isJsonArray == true -> {
                        val treeData = response.asJsonArray.map { data ->
                            val basicRep = Gson().fromJson(data, ComponentType::class.java)
                            // Elements of type ugc become UgcQueryObject and all others
                            // ProfileTriviaResult. Entries for which parseComponentOrNull returns
                            // null, or whose result is not a ComponentType, are dropped by
                            // filterNotNull. For example, three elements with one such entry give
                            // a two-item list.
                            when {
                                basicRep.type == "ugc" ->
                                    data.parseComponentOrNull(UgcQueryObject::class.java, "UgcQueryObject") as? ComponentType
                                else -> data.parseComponentOrNull(ProfileTriviaResult::class.java, "ProfileTriviaResult") as? ComponentType
                            }
                        }.filterNotNull()
                        stateFactory.postState(ViewModelStateFactory.State(data = treeData))
                    }
                    else -> {
                        stateFactory.postState(
                            ViewModelStateFactory.State(
                                data = mutableListOf()
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                // Catching Throwable also turns Gson parsing failures into an error state instead
                // of ending the coroutine with an exception.
                stateFactory.postState(
                    ViewModelStateFactory.State(
                        error = e
                    )
                )
            }
        }
    }
}
