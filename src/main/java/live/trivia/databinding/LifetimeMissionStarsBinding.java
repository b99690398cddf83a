/*
 * Holds the view references and bindable variables for the lifetime_mission_stars layout. Eleven
 * views are fixed when the constructor runs. The three variables are written only through abstract
 * setters, which LifetimeMissionStarsBindingImpl implements by marking dirty bits and requesting a
 * rebind. Instances come from inflate, which passes the layout to ViewDataBinding.inflateInternal
 * and casts the result.
 */
package live.trivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

import live.trivia.missions.MissionViewHolder;
import live.trivia.missions.MissionsViewModel;

public abstract class LifetimeMissionStarsBinding extends ViewDataBinding {

    /**
     * LifetimeMissionStarsBindingImpl fills this from an id-mapped slot and keeps the outermost
     * view in a separate field.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final FrameLayout lockOverlay;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final FrameLayout badgeFrame;
    @NonNull
    public final TextView percentText;
    @NonNull
    public final RoundedImageView avatarImage;
    @NonNull
    public final TextView starsCountText;

    /**
     * A binding of this same type held as a variable. LifetimeMissionStarsBindingImpl observes it
     * and passes it to MissionsViewModel.onMissionAction on badge and title taps.
     */
    @Bindable
    protected LifetimeMissionStarsBinding starsBinding;

    @Bindable
    protected MissionViewHolder missionViewHolder;

    @Bindable
    protected MissionsViewModel missionsViewModel;

    /**
     * _localFieldCount sizes the base class's table of observed variables.
     * LifetimeMissionStarsBindingImpl passes 1, for starsBinding.
     */
    protected LifetimeMissionStarsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout, TextView titleText,
            FrameLayout lockOverlay, TextView subtitleText, TextView valueText, TextView countText,
            ProgressBar progressBar, FrameLayout badgeFrame, TextView percentText,
            RoundedImageView avatarImage, TextView starsCountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.lockOverlay = lockOverlay;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.countText = countText;
        this.progressBar = progressBar;
        this.badgeFrame = badgeFrame;
        this.percentText = percentText;
        this.avatarImage = avatarImage;
        this.starsCountText = starsCountText;
    }

    /**
     * Abstract so the subclass can register the new binding for change observation before storing
     * it.
     */
    public abstract void setStarsBinding(@Nullable LifetimeMissionStarsBinding starsBinding);

    /**
     * Each getter returns the last value set, or null before any setter ran.
     */
    @Nullable
    public LifetimeMissionStarsBinding getStarsBinding() {
        return starsBinding;
    }

    public abstract void setMissionViewHolder(@Nullable MissionViewHolder missionViewHolder);

    @Nullable
    public MissionViewHolder getMissionViewHolder() {
        return missionViewHolder;
    }

    public abstract void setMissionsViewModel(@Nullable MissionsViewModel missionsViewModel);

    @Nullable
    public MissionsViewModel getMissionsViewModel() {
        return missionsViewModel;
    }

    @NonNull
    public static LifetimeMissionStarsBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses DataBindingUtil's default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LifetimeMissionStarsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add getRoot() to a
        // hierarchy.
        return (LifetimeMissionStarsBinding) ViewDataBinding.inflateInternal(inflater,
                live.trivia.R.layout.lifetime_mission_stars, null, false, component);
    }
}
