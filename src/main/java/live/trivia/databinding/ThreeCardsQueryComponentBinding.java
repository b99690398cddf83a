/*
 * Wraps the FrameLayout root of the three_cards_query_component layout. The inflate overloads
 * create it, bind adopts an existing view, and getRoot returns it.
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

public final class ThreeCardsQueryComponentBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private ThreeCardsQueryComponentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThreeCardsQueryComponentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThreeCardsQueryComponentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here; the view is added to it
        // separately below, and only on request.
        View root = inflater.inflate(R.layout.three_cards_query_component, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here with NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreeCardsQueryComponentBinding bind(@NonNull View rootView) {
        // Stops a null root before the cast, naming the argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ThreeCardsQueryComponentBinding((FrameLayout) rootView);
    }
}
