package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No typed child views are held, so nothing here is bound.
 */
public final class ProfileUgcQueryThreeListInnerVhBinding implements ViewBinding {

}
