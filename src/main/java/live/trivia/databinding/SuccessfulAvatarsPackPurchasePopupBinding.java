package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no views, so it exposes no bound layout children.
 */
public final class SuccessfulAvatarsPackPurchasePopupBinding implements ViewBinding {

}
