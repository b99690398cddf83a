/*
 * Holds the FrameLayout root of the user_bubble_suggestion3 layout. Its static factories inflate
 * that layout or wrap an existing view, and both paths finish in bind.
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

public final class UserBubbleSuggestion3Binding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private UserBubbleSuggestion3Binding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserBubbleSuggestion3Binding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the root gets no container LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserBubbleSuggestion3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for LayoutParams. The view is added by hand below instead of by
        // the inflater.
        View root = inflater.inflate(R.layout.user_bubble_suggestion3, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserBubbleSuggestion3Binding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException unless the view is a FrameLayout.
        return new UserBubbleSuggestion3Binding((FrameLayout) rootView);
    }
}
