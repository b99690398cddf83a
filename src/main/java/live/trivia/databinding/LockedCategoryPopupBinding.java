/*
 * Holds the root FrameLayout of locked_category_popup. Both inflate overloads reach bind, which a
 * caller may also use directly on a root it already has.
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

public final class LockedCategoryPopupBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private LockedCategoryPopupBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LockedCategoryPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Parentless and detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LockedCategoryPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses parent only for layout params. Attachment is a separate step below, and
        // with attachToParent true the parent must not be null.
        View root = inflater.inflate(R.layout.locked_category_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LockedCategoryPopupBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the root is not a FrameLayout.
        return new LockedCategoryPopupBinding((FrameLayout) rootView);
    }
}
