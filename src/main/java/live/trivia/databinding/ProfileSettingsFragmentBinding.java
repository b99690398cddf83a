package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No typed views are declared, so there is nothing to set here.
 */
public final class ProfileSettingsFragmentBinding implements ViewBinding {

}
