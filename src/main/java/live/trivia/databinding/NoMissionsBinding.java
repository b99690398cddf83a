package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no views, so it offers no typed access to layout children.
 */
public final class NoMissionsBinding implements ViewBinding {

}
