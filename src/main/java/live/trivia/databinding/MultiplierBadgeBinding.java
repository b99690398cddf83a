package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No typed view references are declared here, so there is nothing to bind.
 */
public final class MultiplierBadgeBinding implements ViewBinding {

}
