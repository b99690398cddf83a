/*
 * Holds a State LiveData that a view model can own instead of subclassing a base class. fetchData
 * suspends while the supplied function runs on the IO dispatcher. It posts loading, then data,
 * loading again on null, or an error state. Posting uses postValue, so it works from any thread,
 * and observers may see only the latest of quick successive posts.
 */
package live.trivia.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import live.trivia.utils.isNull

class ViewModelStateFactory<T>  {
    private val stateData: MutableLiveData<State<T>> = MutableLiveData()


    fun errorState(e: Throwable) = State<T>(
        error = e
    )

    fun loadingState() =
        State<T>(
            isLoading = true
        )

    fun getMutableState() = stateData

    /**
     * Read-only view of the same LiveData, for observers.
     */
    fun getState() = stateData as LiveData<State<T>>

    fun postState(state: State<T>) {
        getMutableState().postValue(state)
    }

    /*
    * Launches a coroutine in IO thread to fetch an object.
    * If the fetched object is null, the state is set to loading.
    * If an exception occurred, it is posted as an Error state with the exception attached.
    *
    * */
     suspend fun fetchData(function: () -> T?) {
        // coroutineScope makes fetchData return only after the fetch and its posts finish.
        coroutineScope<Unit> {
            try {
                withContext(Dispatchers.IO) {
                    val data = function()
                    postState(
                        loadingState()
                    )
                    data
                }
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

    open class State<T> (
        val isLoading: Boolean = false,
        val error: Throwable? = null,
        val data: T? = null
    ){
        var consumed: Boolean = false
            private set

        /**
         * Returns data on the first call and null afterwards, so one result is handled once.
         */
        fun consume(): T?{
            if(consumed)return null
            consumed = true
            return data
        }
    }




}
