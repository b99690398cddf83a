/*
 * Wraps the FrameLayout root of the profile_ugc_query_three_list_inner_vh layout. The inflate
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

public final class ProfileUgcQueryThreeListInnerVhBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private ProfileUgcQueryThreeListInnerVhBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileUgcQueryThreeListInnerVhBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileUgcQueryThreeListInnerVhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here; the view is added to it
        // separately below, and only on request.
        View root = inflater.inflate(R.layout.profile_ugc_query_three_list_inner_vh, parent, false);
        if (attachToParent) {
            // parent is nullable, so attachToParent true with a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileUgcQueryThreeListInnerVhBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any root type other than FrameLayout fails this cast with ClassCastException.
        return new ProfileUgcQueryThreeListInnerVhBinding((FrameLayout) rootView);
    }
}
