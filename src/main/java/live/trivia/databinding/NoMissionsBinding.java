/*
 * Gives typed access to the root of no_missions. Both inflate overloads finish in bind, which
 * stores that root as a FrameLayout.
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

public final class NoMissionsBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private NoMissionsBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoMissionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoMissionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here; the view is added to it
        // separately below, and only on request.
        View root = inflater.inflate(R.layout.no_missions, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here with NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoMissionsBinding bind(@NonNull View rootView) {
        // Stops a null root before the cast, with the argument named in the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new NoMissionsBinding((FrameLayout) rootView);
    }
}
