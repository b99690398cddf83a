package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Referral
 */
public final class ReferralPopupItemBinding implements ViewBinding {

}
