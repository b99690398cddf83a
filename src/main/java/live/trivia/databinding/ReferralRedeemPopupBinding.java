package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No view references are declared, so lookups must happen elsewhere.
 */
public final class ReferralRedeemPopupBinding implements ViewBinding {

}
