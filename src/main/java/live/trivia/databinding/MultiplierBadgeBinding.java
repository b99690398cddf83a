/*
 * Holds just the root FrameLayout of multiplier_badge, reached either by inflating a fresh copy or
 * by binding a view that already exists.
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

public final class MultiplierBadgeBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private MultiplierBadgeBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MultiplierBadgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultiplierBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here; the view is added to it
        // separately below, and only on request.
        View root = inflater.inflate(R.layout.multiplier_badge, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here with NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultiplierBadgeBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any root type other than FrameLayout fails this cast with ClassCastException.
        return new MultiplierBadgeBinding((FrameLayout) rootView);
    }
}
