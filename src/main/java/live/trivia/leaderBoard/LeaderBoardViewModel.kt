/*
 * Loads leaderboard player records and the active sub-categories on the IO dispatcher, and exposes
 * each result through its own ViewModelStateFactory holder. Each load posts a loading state first,
 * then either the data or the caught error. loadSubCategories also picks the default selection by
 * matching leaderBoardId. selectSubCategory replaces that selection, and refreshLeaderboard
 * reloads the records for whichever sub-category is currently selected.
 */
package live.trivia.leaderBoard

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.base.ViewModelStateFactory
import live.trivia.entities.SubCategory
import live.trivia.leaderBoard.entities.PlayerRecord
import live.trivia.repositories.LeaderBoardRepo
import live.trivia.repositories.SubCategoryRepo
import live.trivia.utils.sharedPreferences.PreferenceHelper
import timber.log.Timber

class LeaderBoardViewModel(application: Application, private val leaderBoardRepo : LeaderBoardRepo, private val subCategoryRepo: SubCategoryRepo) : ViewModel() {

    val playerRecordsState = ViewModelStateFactory<List<PlayerRecord>>()
    val subCategoriesState = ViewModelStateFactory<List<SubCategory>>()
    var selectedSubCategoryState = ViewModelStateFactory<SubCategory>()

    private val preferences: SharedPreferences = PreferenceHelper.getPreferences(application, "user_preferences")
    var subCategories: List<SubCategory> = mutableListOf()

    var onDismiss: (()->Unit)? = null

    // Id of the sub-category selected by default
    val leaderBoardId = "1F4VUJJIAFEeK3WLFfMh"

    fun loadLeaderboard(subId: String) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                // Loading is posted before the repository call so observers can show progress
                // until the result state replaces it.
                playerRecordsState.postState(ViewModelStateFactory.State(isLoading = true))
                val list = leaderBoardRepo.getLeaderBoardBySubCategory(subId)
                playerRecordsState.postState(ViewModelStateFactory.State(isLoading = false, data = list))

            } catch (e: Throwable) {
                // Any Throwable from the repository is logged and reported as an error state with
                // no data, instead of ending the coroutine unhandled.
                Timber.e(e)
                playerRecordsState.postState(ViewModelStateFactory.State(isLoading = false, error = e))
            }
        }

    }

    fun loadSubCategories() {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                subCategoriesState.postState(ViewModelStateFactory.State(isLoading = true))
                // Both states enter loading together because the default selection is derived from
                // the same fetched list.
                selectedSubCategoryState.postState(ViewModelStateFactory.State(isLoading = true))

                // The list is null when the repository returns null; otherwise it is sorted
                // ascending by index, e.g. indices 3, 1, 2 become 1, 2, 3.
                val list = subCategoryRepo.getActiveSubCategories()?.sortedBy { it.index }
                subCategoriesState.postState(
                    ViewModelStateFactory.State(
                        isLoading = false,
                        data = list
                    )
                )

                // Only locked entries are kept here, and a null list yields an empty list.
                val subs = list?.filter { it.isLocked }?.toList() ?: mutableListOf()
                subCategories = subs

                // If the list is null or no entry has the default id, the selection is posted with
                // null data.
                val selected = list?.firstOrNull { it.id == leaderBoardId }
                selectedSubCategoryState.postState(ViewModelStateFactory.State(isLoading = false, data = selected))

            } catch (e: Throwable) {
                Timber.e(e)
                subCategoriesState.postState(ViewModelStateFactory.State(isLoading = false, error = e))
            }
        }
    }

    fun refreshLeaderboard() {
        // Does nothing while no sub-category is selected; otherwise it reloads using the selected
        // entry's id.
        selectedSubCategoryState.getState().value?.data?.let {
            loadLeaderboard(it.id)
        }
    }

    fun selectSubCategory(subCategory: SubCategory) {
        // Only updates the selection; records for it are loaded when refreshLeaderboard or
        // loadLeaderboard is called.
        selectedSubCategoryState.postState(
            ViewModelStateFactory.State(isLoading = false, data = subCategory)
        )
    }
}
