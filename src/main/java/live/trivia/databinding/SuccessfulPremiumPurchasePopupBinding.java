package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No child views are declared, so nothing here is set.
 */
public final class SuccessfulPremiumPurchasePopupBinding implements ViewBinding {

}
