package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no fields or methods, so callers get no views from it.
 */
public final class MultiplierBadgeGreenBinding implements ViewBinding {

}
