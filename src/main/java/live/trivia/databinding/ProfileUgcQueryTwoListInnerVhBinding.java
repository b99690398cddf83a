/*
 * Holds just the root FrameLayout of profile_ugc_query_two_list_inner_vh, reached either by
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

public final class ProfileUgcQueryTwoListInnerVhBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private ProfileUgcQueryTwoListInnerVhBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileUgcQueryTwoListInnerVhBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout parameters set on the root in XML are not applied, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileUgcQueryTwoListInnerVhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view the layout's own root rather than
        // the parent.
        View root = inflater.inflate(R.layout.profile_ugc_query_two_list_inner_vh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileUgcQueryTwoListInnerVhBinding bind(@NonNull View rootView) {
        // Stops a null root before the cast, with the argument named in the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ProfileUgcQueryTwoListInnerVhBinding((FrameLayout) rootView);
    }
}
