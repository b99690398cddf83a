/*
 * Wraps the FrameLayout root of the power_up_pop_up layout. The inflate overloads create it, bind
 * adopts an existing view, and getRoot returns it.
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
 * Power ups
 */
public final class PowerUpPopUpBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private PowerUpPopUpBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PowerUpPopUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PowerUpPopUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view the layout's own root rather than
        // the parent, and that root is what bind casts.
        View root = inflater.inflate(R.layout.power_up_pop_up, parent, false);
        if (attachToParent) {
            // parent is nullable, so attachToParent true with a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PowerUpPopUpBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any root type other than FrameLayout fails this cast with ClassCastException.
        return new PowerUpPopUpBinding((FrameLayout) rootView);
    }
}
