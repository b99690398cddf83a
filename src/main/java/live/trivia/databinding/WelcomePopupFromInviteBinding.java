package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no fields or methods beyond the ViewBinding type.
 */
public final class WelcomePopupFromInviteBinding implements ViewBinding {

}
