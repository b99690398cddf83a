package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no view references, so callers get no typed lookups.
 */
public final class SuccessfulHintPackPurchasePopupBinding implements ViewBinding {

}
