package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Rate us
 */
public final class RateUsPopupBinding implements ViewBinding {

}
