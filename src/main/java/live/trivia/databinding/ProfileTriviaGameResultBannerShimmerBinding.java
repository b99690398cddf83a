/*
 * Holds just the root FrameLayout of profile_trivia_game_result_banner_shimmer, reached either by
 * inflating a fresh copy or by binding a view that already exists.
 */
package live.trivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import live.trivia.R;

public final class ProfileTriviaGameResultBannerShimmerBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private ProfileTriviaGameResultBannerShimmerBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileTriviaGameResultBannerShimmerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout parameters set on the root in XML are not applied, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileTriviaGameResultBannerShimmerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view the layout's own root rather than
        // the parent, and that root is what bind casts.
        View root = inflater.inflate(R.layout.profile_trivia_game_result_banner_shimmer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileTriviaGameResultBannerShimmerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any root type other than FrameLayout fails this cast with ClassCastException.
        return new ProfileTriviaGameResultBannerShimmerBinding((FrameLayout) rootView);
    }
}
