/*
 * Holds the FrameLayout root of the ugc_create_popup_fragment layout. The inflate overloads finish
 * in bind, which checks the view and wraps it.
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

public final class UgcCreatePopupFragmentBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private UgcCreatePopupFragmentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UgcCreatePopupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is neither attached nor given container LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UgcCreatePopupFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching the view. The parent contributes only its
        // LayoutParams, and attachToParent below decides whether the view is added.
        View root = inflater.inflate(R.layout.ugc_create_popup_fragment, parent, false);
        if (attachToParent) {
            // Requires a non-null parent here, or addView throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UgcCreatePopupFragmentBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException unless the view is a FrameLayout.
        return new UgcCreatePopupFragmentBinding((FrameLayout) rootView);
    }
}
