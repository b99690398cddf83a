package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no typed view references, so there is nothing to bind.
 */
public final class ThreeCardsTextQueryComponentBinding implements ViewBinding {

}
