/*
 * Wraps the root of logout_popup, which unlike the other bindings here is a LinearLayout. getRoot
 * returns it typed as such, and every creation path goes through bind.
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

public final class LogoutPopupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private LogoutPopupBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LogoutPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, nothing attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LogoutPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent contributes layout params only. addView below attaches on request and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.logout_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LogoutPopupBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a LinearLayout throws ClassCastException.
        return new LogoutPopupBinding((LinearLayout) rootView);
    }
}
