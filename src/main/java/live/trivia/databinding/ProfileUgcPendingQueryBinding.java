package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No view references are declared, so callers get no child access.
 */
public final class ProfileUgcPendingQueryBinding implements ViewBinding {

}
