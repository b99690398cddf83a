/*
 * Declares the mission row's binding type. Public final fields give callers the row's ten views.
 * Three bindable variables are stored here: another binding of this same type, the mission holder
 * and the missions view model. They can only be changed through abstract setters, which a subclass
 * implements so that a change also schedules rebinding. The getters return the stored field, which
 * stays null until its setter runs. Instances come from the static inflate methods, which inflate
 * the mission_stars layout without a parent and cast the resulting binding.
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

import live.trivia.R;
import live.trivia.missions.MissionViewHolder;
import live.trivia.missions.MissionsViewModel;

public abstract class MissionStarsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout starsFrame;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView rewardText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout badgeFrame;

  @NonNull
  public final TextView countText;

  @NonNull
  public final RoundedImageView iconImage;

  @NonNull
  public final TextView statusText;

  /**
   * Holds a binding of this same type. It is only passed on to onMissionAction and is never
   * rendered into a view.
   */
  @Bindable
  protected MissionStarsBinding starsBinding;

  @Bindable
  protected MissionViewHolder missionViewHolder;

  @Bindable
  protected MissionsViewModel viewModel;

  /**
   * A subclass calls this with views it has already located. _localFieldCount tells the base class
   * how many observable variables the subclass will register.
   */
  protected MissionStarsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, TextView titleText, FrameLayout starsFrame,
      TextView descriptionText, TextView rewardText, ProgressBar progressBar, FrameLayout badgeFrame,
      TextView countText, RoundedImageView iconImage, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.titleText = titleText;
    this.starsFrame = starsFrame;
    this.descriptionText = descriptionText;
    this.rewardText = rewardText;
    this.progressBar = progressBar;
    this.badgeFrame = badgeFrame;
    this.countText = countText;
    this.iconImage = iconImage;
    this.statusText = statusText;
  }

  /**
   * The setters are abstract so the implementing class can mark the change dirty and request a
   * rebind; assigning the field directly would skip both.
   */
  public abstract void setStarsBinding(@Nullable MissionStarsBinding starsBinding);

  @Nullable
  public MissionStarsBinding getStarsBinding() {
    return starsBinding;
  }

  public abstract void setMissionViewHolder(@Nullable MissionViewHolder missionViewHolder);

  @Nullable
  public MissionViewHolder getMissionViewHolder() {
    return missionViewHolder;
  }

  public abstract void setViewModel(@Nullable MissionsViewModel viewModel);

  @Nullable
  public MissionsViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static MissionStarsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component, which is null unless one was set on
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MissionStarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent and no attach, so layout parameters declared on the root in XML are not
    // applied. The cast relies on the layout producing a binding of this type.
    return (MissionStarsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mission_stars, null, false, component);
  }
}
