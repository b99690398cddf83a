package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no members, so no child views are reachable through it.
 */
public final class ScrollableGifsBoxBinding implements ViewBinding {

}
