package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Power ups
 */
public final class PowerUpPopUpBinding implements ViewBinding {

}
