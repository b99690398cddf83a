package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no typed views, so nothing here is bound.
 */
public final class ShimmerGridBinding implements ViewBinding {

}
