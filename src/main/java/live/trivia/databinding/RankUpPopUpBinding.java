package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No fields are declared, so no child view is reachable from it.
 */
public final class RankUpPopUpBinding implements ViewBinding {

}
