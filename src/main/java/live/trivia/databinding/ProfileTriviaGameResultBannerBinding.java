/*
 * Wraps the FrameLayout root of the profile_trivia_game_result_banner layout. The inflate
 * overloads create it, bind adopts an existing view, and getRoot returns it.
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

public final class ProfileTriviaGameResultBannerBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private ProfileTriviaGameResultBannerBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileTriviaGameResultBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileTriviaGameResultBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here; the view is added to it
        // separately below, and only on request.
        View root = inflater.inflate(R.layout.profile_trivia_game_result_banner, parent, false);
        if (attachToParent) {
            // parent is nullable, so attachToParent true with a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileTriviaGameResultBannerBinding bind(@NonNull View rootView) {
        // NonNull is not enforced at run time, so a null root shows up here as an NPE naming the
        // argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ProfileTriviaGameResultBannerBinding((FrameLayout) rootView);
    }
}
