/*
 * Wraps the root FrameLayout of locked_avatar_popup, obtained by inflating that layout or by
 * binding a view already inflated. bind performs the null check and cast for both.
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

public final class LockedAvatarPopupBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private LockedAvatarPopupBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LockedAvatarPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached, parentless inflation, so root layout params in the layout are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LockedAvatarPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.locked_avatar_popup, parent, false);
        if (attachToParent) {
            // Needs a non-null parent, because attachToParent alone decides whether this call
            // runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LockedAvatarPopupBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException for any other root type.
        return new LockedAvatarPopupBinding((FrameLayout) rootView);
    }
}
