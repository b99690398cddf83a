package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Has no members of its own beyond implementing ViewBinding.
 */
public final class UserBubbleSuggestion3Binding implements ViewBinding {

}
