package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no view references, so nothing here is bound or updated.
 */
public final class ProfileGeneralBinding implements ViewBinding {

}
