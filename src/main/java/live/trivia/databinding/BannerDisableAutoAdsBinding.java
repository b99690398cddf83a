/*
 * Wraps the FrameLayout root of the banner_disable_auto_ads layout. getRoot returns that root, and
 * no child views are bound.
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

public final class BannerDisableAutoAdsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private BannerDisableAutoAdsBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the inflated root gets no layout params from a container.
     */
    @NonNull
    public static BannerDisableAutoAdsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates detached, then adds the root to parent itself only when attachToParent is
     * true. A true flag with a null parent fails on addView.
     */
    @NonNull
    public static BannerDisableAutoAdsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.banner_disable_auto_ads, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null view throws NullPointerException, and a root that is not a FrameLayout throws
     * ClassCastException.
     */
    @NonNull
    public static BannerDisableAutoAdsBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new BannerDisableAutoAdsBinding((FrameLayout) rootView);
    }
}
