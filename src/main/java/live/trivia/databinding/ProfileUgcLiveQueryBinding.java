package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no views, so there is nothing for callers to bind.
 */
public final class ProfileUgcLiveQueryBinding implements ViewBinding {

}
