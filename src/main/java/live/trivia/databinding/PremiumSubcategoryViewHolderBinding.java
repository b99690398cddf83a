/*
 * Holds just the root FrameLayout of premium_subcategory_view_holder, reached either by inflating
 * a fresh copy or by binding a view that already exists.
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

public final class PremiumSubcategoryViewHolderBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private PremiumSubcategoryViewHolderBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumSubcategoryViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout parameters set on the root in XML are not applied, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PremiumSubcategoryViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here; the view is added to it
        // separately below, and only on request.
        View root = inflater.inflate(R.layout.premium_subcategory_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PremiumSubcategoryViewHolderBinding bind(@NonNull View rootView) {
        // Stops a null root before the cast, with the argument named in the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new PremiumSubcategoryViewHolderBinding((FrameLayout) rootView);
    }
}
