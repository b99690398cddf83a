/*
 * Binds the animation_container layout by looking up two plain views and two Lottie animation
 * views under a ConstraintLayout root. bind checks the four children in a fixed order and builds
 * the binding only when all four are present. Both inflate methods go through bind, so a missing
 * child already fails at inflation time.
 */
package live.trivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import live.trivia.R;

public final class AnimationContainerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final View firstView;
    @NonNull
    public final View secondView;
    @NonNull
    public final LottieAnimationView firstAnimation;
    @NonNull
    public final LottieAnimationView secondAnimation;

    private AnimationContainerBinding(@NonNull ConstraintLayout rootLayout, @NonNull View firstView, @NonNull View secondView, @NonNull LottieAnimationView firstAnimation, @NonNull LottieAnimationView secondAnimation) {
        this.rootLayout = rootLayout;
        this.firstView = firstView;
        this.secondView = secondView;
        this.firstAnimation = firstAnimation;
        this.secondAnimation = secondAnimation;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static AnimationContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AnimationContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand only when attachToParent is true, so bind always
        // receives the layout root itself.
        View root = inflater.inflate(R.layout.animation_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AnimationContainerBinding bind(@NonNull View view) {
        // id always holds the id now being looked up, so after the first failed lookup it names
        // that view. For example, if the first view is found and the second is not, id was already
        // set to the second view's id, and the error message names that view.
        int id = 2131361964;
        View firstView = ViewBindings.findChildViewById(view, 2131361964);
        if (firstView != null) {
            id = 2131361965;
            View secondView = ViewBindings.findChildViewById(view, 2131361965);
            if (secondView != null) {
                id = 2131362460;
                // The cast requires the child with this id to be a LottieAnimationView. Any other
                // view type throws ClassCastException.
                LottieAnimationView firstAnimation = (LottieAnimationView) ViewBindings.findChildViewById(view, 2131362460);
                if (firstAnimation != null) {
                    id = 2131362462;
                    LottieAnimationView secondAnimation = (LottieAnimationView) ViewBindings.findChildViewById(view, 2131362462);
                    if (secondAnimation != null) {
                        // The root cast likewise requires the view passed in to be a
                        // ConstraintLayout.
                        return new AnimationContainerBinding((ConstraintLayout) view, firstView, secondView, firstAnimation, secondAnimation);
                    }
                }
            }
        }
        // Turns the missing id into its resource name so the error message says which child is
        // absent.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
