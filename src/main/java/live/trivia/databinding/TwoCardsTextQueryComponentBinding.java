/*
 * Gives typed access to the FrameLayout root of the two_cards_text_query_component layout. The
 * inflate overloads create the view and pass it to bind, which checks it and wraps it.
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

public final class TwoCardsTextQueryComponentBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private TwoCardsTextQueryComponentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TwoCardsTextQueryComponentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is neither attached nor given container LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoCardsTextQueryComponentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false means the inflater never attaches the view. The parent only
        // supplies LayoutParams, and the branch below does any adding.
        View root = inflater.inflate(R.layout.two_cards_text_query_component, parent, false);
        if (attachToParent) {
            // This branch needs a non-null parent, or addView throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoCardsTextQueryComponentBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException unless the view is a FrameLayout.
        return new TwoCardsTextQueryComponentBinding((FrameLayout) rootView);
    }
}
