package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no view references, so it carries no bound state.
 */
public final class QuickReplySentIndicatorBinding implements ViewBinding {

}
