package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no child views, so there is nothing to bind here.
 */
public final class ReferralPopupItemHiddenBinding implements ViewBinding {

}
