package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields, so no card view is reachable through it.
 */
public final class ThreeCardsQueryComponentBinding implements ViewBinding {

}
