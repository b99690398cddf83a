package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields, so callers get no typed access.
 */
public final class ReferralPopupItemAlmostBinding implements ViewBinding {

}
