package androidx.lifecycle

/**
 * Reads what LiveData keeps package-private. It lives in LiveData's package for that reason.
 */
object LiveDataHiddenApi {

    /**
     * The count of values set so far; it grows by one on every setValue.
     */
    @JvmStatic
    fun getVersion(liveData: LiveData<*>): Int = liveData.version
}
