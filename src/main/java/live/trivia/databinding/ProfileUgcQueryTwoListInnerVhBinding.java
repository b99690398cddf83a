package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view members, so callers get no typed references.
 */
public final class ProfileUgcQueryTwoListInnerVhBinding implements ViewBinding {

}
