package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/** Referral */
public final class ReferralPopupBinding implements ViewBinding {

}
