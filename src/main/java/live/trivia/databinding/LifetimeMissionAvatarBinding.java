/*
 * Holds the view references and bindable variables for the lifetime_mission_avatar layout. The ten
 * views are fixed in the constructor. The three variables are stored here but written only through
 * abstract setters, which LifetimeMissionAvatarBindingImpl implements by marking dirty bits and
 * requesting a rebind. Callers obtain an instance through inflate, which hands the layout to
 * ViewDataBinding.inflateInternal and casts the result.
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

public abstract class LifetimeMissionAvatarBinding extends ViewDataBinding {

    @NonNull
    public final RoundedImageView avatarImage;
    @NonNull
    public final ConstraintLayout contentLayout;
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

    /**
     * A binding of this same type kept as a variable. LifetimeMissionAvatarBindingImpl observes it
     * and passes it along to MissionsViewModel.onMissionAction on badge and title taps.
     */
    @Bindable
    protected LifetimeMissionAvatarBinding avatarBinding;

    @Bindable
    protected MissionViewHolder missionViewHolder;

    @Bindable
    protected MissionsViewModel missionsViewModel;

    /**
     * _localFieldCount sizes the base class's table of observed variables.
     * LifetimeMissionAvatarBindingImpl passes 1, for avatarBinding only.
     */
    protected LifetimeMissionAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RoundedImageView avatarImage, ConstraintLayout contentLayout, TextView titleText,
            FrameLayout lockOverlay, TextView subtitleText, TextView valueText, TextView countText,
            ProgressBar progressBar, FrameLayout badgeFrame, TextView percentText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.lockOverlay = lockOverlay;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.countText = countText;
        this.progressBar = progressBar;
        this.badgeFrame = badgeFrame;
        this.percentText = percentText;
    }

    /**
     * Abstract so LifetimeMissionAvatarBindingImpl can move its change observer to the new value
     * before storing it.
     */
    public abstract void setAvatarBinding(@Nullable LifetimeMissionAvatarBinding avatarBinding);

    /**
     * Each getter returns the last value given to the matching setter, or null before any was set.
     */
    @Nullable
    public LifetimeMissionAvatarBinding getAvatarBinding() {
        return avatarBinding;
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
    public static LifetimeMissionAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LifetimeMissionAvatarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add getRoot() to a
        // hierarchy itself.
        return (LifetimeMissionAvatarBinding) ViewDataBinding.inflateInternal(inflater,
                live.trivia.R.layout.lifetime_mission_avatar, null, false, component);
    }
}
