package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No child views are exposed, so it carries no bound state.
 */
public final class ProfileTriviaGameResultBannerShimmerBinding implements ViewBinding {

}
