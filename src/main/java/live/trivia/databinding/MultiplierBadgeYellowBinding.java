/*
 * Wraps the FrameLayout root of the multiplier_badge_yellow layout. The inflate overloads create
 * it, bind adopts an existing view, and getRoot returns it.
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

public final class MultiplierBadgeYellowBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private MultiplierBadgeYellowBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MultiplierBadgeYellowBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout parameters set on the root in XML are not applied, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultiplierBadgeYellowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters; the view is added to it
        // separately below, and only on request.
        View root = inflater.inflate(R.layout.multiplier_badge_yellow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultiplierBadgeYellowBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any root type other than FrameLayout fails this cast with ClassCastException.
        return new MultiplierBadgeYellowBinding((FrameLayout) rootView);
    }
}
