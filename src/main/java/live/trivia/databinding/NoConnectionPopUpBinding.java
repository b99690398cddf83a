/*
 * Holds just the root FrameLayout of no_connection_pop_up, reached either by inflating a fresh
 * copy or by binding a view that already exists.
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

/**
 * pop-up with message that there is not connection
 */
public final class NoConnectionPopUpBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private NoConnectionPopUpBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoConnectionPopUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoConnectionPopUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view the layout's own root rather than
        // the parent, and that root is what bind casts.
        View root = inflater.inflate(R.layout.no_connection_pop_up, parent, false);
        if (attachToParent) {
            // parent is nullable, so attachToParent true with a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoConnectionPopUpBinding bind(@NonNull View rootView) {
        // NonNull is not enforced at run time, so a null root shows up here as an NPE naming the
        // argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new NoConnectionPopUpBinding((FrameLayout) rootView);
    }
}
