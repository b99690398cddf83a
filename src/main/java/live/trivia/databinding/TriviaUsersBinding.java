/*
 * Holds the FrameLayout root of the trivia_users layout, created either by inflating the layout or
 * by wrapping an existing view.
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

public final class TriviaUsersBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private TriviaUsersBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TriviaUsersBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach. The caller must add the returned root to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TriviaUsersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching the view. The parent contributes only its
        // LayoutParams.
        View root = inflater.inflate(R.layout.trivia_users, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TriviaUsersBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the view is not a FrameLayout.
        return new TriviaUsersBinding((FrameLayout) rootView);
    }
}
