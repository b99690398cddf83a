/*
 * Wraps the LinearLayout root of the welcome_popup layout. The inflate overloads finish in bind,
 * which checks the view and wraps it.
 */
package live.trivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import live.trivia.R;

public final class WelcomePopupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private WelcomePopupBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WelcomePopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the caller must attach the returned root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WelcomePopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view. The parent only supplies LayoutParams, and adding
        // happens below.
        View root = inflater.inflate(R.layout.welcome_popup, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WelcomePopupBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Unlike most sibling holders this root is a LinearLayout, and the cast throws
        // ClassCastException for any other view type.
        return new WelcomePopupBinding((LinearLayout) rootView);
    }
}
