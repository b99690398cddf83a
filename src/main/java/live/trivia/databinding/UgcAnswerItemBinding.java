/*
 * Wraps the FrameLayout root of the ugc_answer_item layout and builds that holder by inflating the
 * layout or by binding an existing view.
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

public final class UgcAnswerItemBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private UgcAnswerItemBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UgcAnswerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached root with no container LayoutParams, because no parent is passed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UgcAnswerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the LayoutParams. Attaching is done by hand below instead of by
        // the inflater.
        View root = inflater.inflate(R.layout.ugc_answer_item, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true makes addView throw a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UgcAnswerItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the view is not a FrameLayout.
        return new UgcAnswerItemBinding((FrameLayout) rootView);
    }
}
