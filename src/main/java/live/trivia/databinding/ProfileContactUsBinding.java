package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no fields, so callers cannot reach any child view through it.
 */
public final class ProfileContactUsBinding implements ViewBinding {

}
