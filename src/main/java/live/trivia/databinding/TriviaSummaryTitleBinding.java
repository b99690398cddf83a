/*
 * Gives typed access to the FrameLayout root of the trivia_summary_title layout. A holder can be
 * made by inflating the layout or by binding an already inflated view.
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

public final class TriviaSummaryTitleBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private TriviaSummaryTitleBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TriviaSummaryTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root is returned detached and without container
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TriviaSummaryTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false leaves attaching to the branch below. The parent still decides the
        // LayoutParams.
        View root = inflater.inflate(R.layout.trivia_summary_title, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TriviaSummaryTitleBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the view is not a FrameLayout.
        return new TriviaSummaryTitleBinding((FrameLayout) rootView);
    }
}
