/*
 * Gives typed access to the FrameLayout root of the ugc_card_add_more layout. A holder can be made
 * by inflating the layout or by binding an already inflated view.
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

public final class UgcCardAddMoreBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private UgcCardAddMoreBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UgcCardAddMoreBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the caller must place the root in a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UgcCardAddMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false leaves attaching to the branch below. The parent, if any, still sets the
        // LayoutParams.
        View root = inflater.inflate(R.layout.ugc_card_add_more, parent, false);
        if (attachToParent) {
            // This branch requires a non-null parent, or addView throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UgcCardAddMoreBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException unless the view is a FrameLayout.
        return new UgcCardAddMoreBinding((FrameLayout) rootView);
    }
}
