package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields or methods, so no views are reachable through it.
 */
public final class MissionShimmerContainerBinding implements ViewBinding {

}
