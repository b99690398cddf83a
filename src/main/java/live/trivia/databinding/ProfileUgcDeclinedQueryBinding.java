package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields, so callers get no typed lookups from it.
 */
public final class ProfileUgcDeclinedQueryBinding implements ViewBinding {

}
