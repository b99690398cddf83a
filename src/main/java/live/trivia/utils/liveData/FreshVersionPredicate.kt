package live.trivia.utils.liveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataHiddenApi

/**
 * Returns `true` if the current version of [liveData] is later than [version].
 */
internal class FreshVersionPredicate(private var liveData: LiveData<*>, private var version: Int): FreshPredicate {

  /**
   * Strictly greater: with version 3, only 4 or later counts as fresh.
   */
  override fun isFresh(): Boolean =
    LiveDataHiddenApi.getVersion(liveData).let { liveDataVersion -> liveDataVersion > version }
}
