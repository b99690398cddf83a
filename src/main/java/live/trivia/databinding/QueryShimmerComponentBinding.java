package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no views, so this type exposes no layout children.
 */
public final class QueryShimmerComponentBinding implements ViewBinding {

}
