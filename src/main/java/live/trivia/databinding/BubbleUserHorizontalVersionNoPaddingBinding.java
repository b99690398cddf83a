/*
 * Wraps the FrameLayout root of the bubble_user_horizontal_version_no_padding layout. getRoot
 * returns that root, and no child views are bound.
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

public final class BubbleUserHorizontalVersionNoPaddingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private BubbleUserHorizontalVersionNoPaddingBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the inflated root gets no layout params from a container.
     */
    @NonNull
    public static BubbleUserHorizontalVersionNoPaddingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates detached, then adds the root to parent itself only when attachToParent is
     * true. A true flag with a null parent fails on addView.
     */
    @NonNull
    public static BubbleUserHorizontalVersionNoPaddingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bubble_user_horizontal_version_no_padding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null view throws NullPointerException, and a root that is not a FrameLayout throws
     * ClassCastException.
     */
    @NonNull
    public static BubbleUserHorizontalVersionNoPaddingBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new BubbleUserHorizontalVersionNoPaddingBinding((FrameLayout) rootView);
    }
}
