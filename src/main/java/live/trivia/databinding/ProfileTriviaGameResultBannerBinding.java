package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no members, so callers receive no view handles from it.
 */
public final class ProfileTriviaGameResultBannerBinding implements ViewBinding {

}
