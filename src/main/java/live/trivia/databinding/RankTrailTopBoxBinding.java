package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/** Rank */
public final class RankTrailTopBoxBinding implements ViewBinding {

}
