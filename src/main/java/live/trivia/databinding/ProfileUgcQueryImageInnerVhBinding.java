package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no fields, so no inner view is reachable through it.
 */
public final class ProfileUgcQueryImageInnerVhBinding implements ViewBinding {

}
