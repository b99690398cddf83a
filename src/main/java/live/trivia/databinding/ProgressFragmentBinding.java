package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no view fields, so nothing here is set from data.
 */
public final class ProgressFragmentBinding implements ViewBinding {

}
