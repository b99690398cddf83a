package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No child views are held here, so it carries no per-row state.
 */
public final class PremiumSubcategoryViewHolderBinding implements ViewBinding {

}
