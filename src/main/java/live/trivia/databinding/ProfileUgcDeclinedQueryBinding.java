/*
 * Gives typed access to the root of profile_ugc_declined_query. Both inflate overloads finish in
 * bind, which stores that root as a FrameLayout.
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

public final class ProfileUgcDeclinedQueryBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private ProfileUgcDeclinedQueryBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileUgcDeclinedQueryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileUgcDeclinedQueryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here; the view is added to it
        // separately below, and only on request.
        View root = inflater.inflate(R.layout.profile_ugc_declined_query, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here with NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileUgcDeclinedQueryBinding bind(@NonNull View rootView) {
        // Stops a null root before the cast, with the argument named in the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ProfileUgcDeclinedQueryBinding((FrameLayout) rootView);
    }
}
