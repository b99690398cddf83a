/*
 * Models the horizontal activities-to-collect row in an Epoxy list, keyed by a userId inherited
 * from the parent model. addTo records the model's state, and the pre- and post-bind hooks compare
 * the current state against that record to catch mutations. equals and hashCode fold in userId
 * plus whether each optional listener is set, and together these decide whether Epoxy treats the
 * row as changed. Bound, unbound and visibility listeners run around the parent's own handling.
 */
package live.trivia.profile.uiComponents.profileActivitiesToCollect;

import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class ProfileActivitiesToCollectHorizontalItemModel_ extends ProfileActivitiesToCollectHorizontalItemModel implements GeneratedModel<ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect>, ProfileActivitiesToCollectHorizontalItemModelBuilder {
  /**
   * Each listener is invoked only when it is non-null. equals and hashCode use only whether it is
   * set.
   */
  private OnModelBoundListener<ProfileActivitiesToCollectHorizontalItemModel_, ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect> onBoundListener;

  private OnModelUnboundListener<ProfileActivitiesToCollectHorizontalItemModel_, ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect> onUnboundListener;

  private OnModelVisibilityStateChangedListener<ProfileActivitiesToCollectHorizontalItemModel_, ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect> onVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<ProfileActivitiesToCollectHorizontalItemModel_, ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect> onVisibilityChangedListener;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ProfileActivitiesToCollectHorizontalItemModel_)) return false;
    if (!super.equals(o)) return false;
    ProfileActivitiesToCollectHorizontalItemModel_ that = (ProfileActivitiesToCollectHorizontalItemModel_) o;
    // Listeners compare by presence alone, so two models that differ only in which listener object
    // they hold are still equal.
    if ((onBoundListener == null) != (that.onBoundListener == null)) {
      return false;
    }
    if ((onUnboundListener == null) != (that.onUnboundListener == null)) {
      return false;
    }
    if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) {
      return false;
    }
    if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {
      return false;
    }
    // The comparison is null-safe: two null userIds are equal, while a null and a non-null value
    // are not.
    if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    // For example, with a super hash of 1 and no listeners set, the four listener steps give 31,
    // 961, 29791, then 923521. The userId hash is then added as 31 * 923521 + hash, wrapping on
    // int overflow.
    _result = 31 * _result + (onBoundListener != null ? 1 : 0);
    _result = 31 * _result + (onUnboundListener != null ? 1 : 0);
    _result = 31 * _result + (onVisibilityStateChangedListener != null ? 1 : 0);
    _result = 31 * _result + (onVisibilityChangedListener != null ? 1 : 0);
    _result = 31 * _result + (userId != null ? userId.hashCode() : 0);
    return _result;
  }

  @Override
  public String toString() {
    // Of this class's own state, only userId is printed, followed by the parent's text.
    return "ProfileActivitiesToCollectHorizontalItemModel_{"
        + "analyticsComponentIdentifier=" + userId
        + "}"
        + super.toString();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // Attaching comes first so that addWithDebugValidation records the state as it stands once the
    // model is in the controller.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void unbind(ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect object) {
    // The unbound listener runs after the parent's unbind has finished.
    super.unbind(object);
    if (onUnboundListener != null) {
      onUnboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  protected ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect createNewHolder(
      ViewParent parent) {
    // A fresh holder is created on each call, without using the parent view.
    return new ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect();
  }

  @Override
  public void handlePostBind(final ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect object,
      int position) {
    // The listener is notified before the check, so a change it makes to the model is still caught
    // as a change during bind.
    if (onBoundListener != null) {
      onBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect object,
      final int position) {
    // The model must be unchanged between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth,
      ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect object) {
    // The listener sees the visibility numbers before the parent model handles them.
    if (onVisibilityChangedListener != null) {
      onVisibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      ProfileActivitiesToCollectHorizontalItemModel.ActivitiesToCollect object) {
    if (onVisibilityStateChangedListener != null) {
      // The listener gets the new state before the parent's handler runs.
      onVisibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ProfileActivitiesToCollectHorizontalItemModel_ id(long id) {
    // Delegates to the parent and returns this type so calls can keep chaining.
    super.id(id);
    return this;
  }

  @Override
  public ProfileActivitiesToCollectHorizontalItemModel_ id(@Nullable CharSequence userId,
      long secondaryKey) {
    // The userId parameter shadows the field and only feeds the id. The userId field that equals
    // compares is not changed here.
    super.id(userId, secondaryKey);
    return this;
  }
}
