/*
 * Gives typed access to the FrameLayout root of the welcome_popup_avatar_item layout. A holder can
 * be made by inflating the layout or by binding an already inflated view, and both paths end in
 * bind.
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

public final class WelcomePopupAvatarItemBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private WelcomePopupAvatarItemBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WelcomePopupAvatarItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No container is passed, so the root is neither attached nor given container
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WelcomePopupAvatarItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false leaves attaching to the branch below. The parent, if any, still decides
        // the LayoutParams.
        View root = inflater.inflate(R.layout.welcome_popup_avatar_item, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true makes addView throw a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WelcomePopupAvatarItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException unless the view is a FrameLayout.
        return new WelcomePopupAvatarItemBinding((FrameLayout) rootView);
    }
}
