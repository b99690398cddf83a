/*
 * Holds a LiveData of State for a screen and fills it from the subclass's loadData. fetchData
 * launches in the given scope and runs loadData on the IO dispatcher. Once the data returns, it
 * posts a loading state from the Main dispatcher, then posts the data, or another loading state if
 * the result is null. Any thrown error becomes an error state.
 */
package live.trivia.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.utils.isNull

abstract class BaseViewModel<T> : ViewModel() {
    private val stateData: MutableLiveData<State<T>> = MutableLiveData()


    protected open fun errorState(e: Throwable) = State<T>(
        error = e
    )

    protected open fun loadingState() =
        State<T>(
            isLoading = true
        )

    /**
     * Open so a subclass can supply its own LiveData; postState writes through this getter, not
     * the field.
     */
    protected open fun getStateData() = stateData

    protected fun postState(state: State<T>) {
        // Setting value directly needs the main thread, so the scope passed to fetchData must
        // dispatch there.
        getStateData().value = state
    }

    protected open fun fetchData(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            try {
                async(Dispatchers.IO) {
                    val data = loadData()
                    withContext(Dispatchers.Main) {
                        postState(
                            loadingState()
                        )
                    }
                    data
                }
                    .await()
                    .also {
                        if(it.isNull()){
                            postState(
                                loadingState()
                            )
                        }else{
                            postState(
                                State(
                                    data = it
                                )
                            )
                        }

                    }
            }catch (e: Throwable) {
                postState(
                    errorState(e)
                )
            }
        }
    }

    /**
     * A null result leaves the state at loading instead of posting data.
     */
    abstract suspend fun loadData(): T?

    data class State<T> (
        private val isLoading: Boolean = false,
        private val error: Throwable? = null,
        private val data: T? = null,
        private var handled: Boolean = false
    )




}
