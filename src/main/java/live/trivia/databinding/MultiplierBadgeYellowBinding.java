package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No view references are exposed, so lookups must happen elsewhere.
 */
public final class MultiplierBadgeYellowBinding implements ViewBinding {

}
