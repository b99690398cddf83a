package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No view fields are declared, so callers get no child handles.
 */
public final class StoreFragmentBinding implements ViewBinding {

}
