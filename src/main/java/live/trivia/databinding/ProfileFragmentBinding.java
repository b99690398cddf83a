package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/** Profile fragment */
public final class ProfileFragmentBinding implements ViewBinding {

}
