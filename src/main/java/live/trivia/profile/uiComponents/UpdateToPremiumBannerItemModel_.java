/*
 * Describes the premium banner row as an Epoxy model and tracks changes to it. The builder setters
 * write the click action, loading flag, billing view model and lifecycle owner onto the parent
 * model, and each calls onMutation first. addTo records the model's state, and the pre- and
 * post-bind hooks compare the current state against that record. So equals and hashCode must cover
 * every field that affects the view. Optional bound, unbound and visibility listeners are called
 * around the parent's own handling.
 */
package live.trivia.profile.uiComponents;

import android.view.ViewParent;

import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import live.trivia.billing.BillingViewModel;

import org.jetbrains.annotations.Nullable;

public class UpdateToPremiumBannerItemModel_ extends UpdateToPremiumBannerItemModel implements GeneratedModel<UpdateToPremiumBannerItemModel.UpdateToPremium>, UpdateToPremiumBannerItemModelBuilder {
  /**
   * Each listener is called only when it is non-null. Equality and hashing see only whether it is
   * set, not which instance it is.
   */
  private OnModelBoundListener<UpdateToPremiumBannerItemModel_, UpdateToPremiumBannerItemModel.UpdateToPremium> onBoundListener;

  private OnModelUnboundListener<UpdateToPremiumBannerItemModel_, UpdateToPremiumBannerItemModel.UpdateToPremium> onUnboundListener;

  private OnModelVisibilityStateChangedListener<UpdateToPremiumBannerItemModel_, UpdateToPremiumBannerItemModel.UpdateToPremium> onVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<UpdateToPremiumBannerItemModel_, UpdateToPremiumBannerItemModel.UpdateToPremium> onVisibilityChangedListener;

  @Override
  public UpdateToPremiumBannerItemModel_ visible(boolean isVisible) {
    // onMutation runs before the write, so a change made after the model was added to a controller
    // is reported instead of slipping past diffing. The flag is stored with setLoading and read
    // back by equals through isLoading.
    onMutation();
    super.setLoading(isVisible);
    return this;
  }

  @Override
  public UpdateToPremiumBannerItemModel_ lifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    onMutation();
    super.setLifecycleOwner(lifecycleOwner);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof UpdateToPremiumBannerItemModel_)) return false;
    if (!super.equals(o)) return false;
    UpdateToPremiumBannerItemModel_ that = (UpdateToPremiumBannerItemModel_) o;
    // Listeners count only by presence. Two models with different listener objects but the same
    // null pattern are equal, so swapping a listener alone does not make Epoxy rebind the row.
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
    // The click function is compared with its own equals. Passing a new function object on each
    // build can make the model unequal and cause a rebind.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    if (isLoading() != that.isLoading()) {
      return false;
    }
    if (getBillingViewModel() != null ? !getBillingViewModel().equals(that.getBillingViewModel()) : that.getBillingViewModel() != null) {
      return false;
    }
    if (getLifecycleOwner() != null ? !getLifecycleOwner().equals(that.getLifecycleOwner()) : that.getLifecycleOwner() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    // Each step folds in one field as 31 * result + value. For example, with a super hash of 1 and
    // no listeners set, the four listener steps give 31, 961, 29791, then 923521. Larger values
    // wrap silently in int arithmetic.
    _result = 31 * _result + (onBoundListener != null ? 1 : 0);
    _result = 31 * _result + (onUnboundListener != null ? 1 : 0);
    _result = 31 * _result + (onVisibilityStateChangedListener != null ? 1 : 0);
    _result = 31 * _result + (onVisibilityChangedListener != null ? 1 : 0);
    _result = 31 * _result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    _result = 31 * _result + (isLoading() ? 1 : 0);
    _result = 31 * _result + (getBillingViewModel() != null ? getBillingViewModel().hashCode() : 0);
    _result = 31 * _result + (getLifecycleOwner() != null ? getLifecycleOwner().hashCode() : 0);
    return _result;
  }

  @Override
  public String toString() {
    // The click action is left out of this text, though equals and hashCode include it.
    return "UpdateToPremiumBannerItemModel_{"
        + "purchased=" + isLoading()
        + ", billingViewModel=" + getBillingViewModel()
        + ", viewLifecycleOwner=" + getLifecycleOwner()
        + "}"
        + super.toString();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // The parent attaches the model first. addWithDebugValidation then records its state so that
    // the later validateStateHasNotChangedSinceAdded calls can detect a mutation.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void unbind(UpdateToPremiumBannerItemModel.UpdateToPremium object) {
    // The unbound listener runs only after the parent's unbind has finished.
    super.unbind(object);
    if (onUnboundListener != null) {
      onUnboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public UpdateToPremiumBannerItemModel_ billingViewModel(@Nullable BillingViewModel billingViewModel) {
    onMutation();
    super.setBillingViewModel(billingViewModel);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // This layout is inflated for the model unless another layout is set on it.
    return live.trivia.R.layout.profile_update_to_premium_banner_layout;
  }

  @Override
  protected UpdateToPremiumBannerItemModel.UpdateToPremium createNewHolder(ViewParent parent) {
    // Each call returns a fresh holder; the parent view is not needed to build it.
    return new UpdateToPremiumBannerItemModel.UpdateToPremium();
  }

  @Override
  public void handlePostBind(final UpdateToPremiumBannerItemModel.UpdateToPremium object, int position) {
    // The bound listener is notified first. The state check then follows, so a change made inside
    // bind or inside the listener is still caught.
    if (onBoundListener != null) {
      onBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final UpdateToPremiumBannerItemModel.UpdateToPremium object, final int position) {
    // Before binding, the state is compared with what addTo recorded.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, UpdateToPremiumBannerItemModel.UpdateToPremium object) {
    // The listener sees the change before the parent model handles it.
    if (onVisibilityChangedListener != null) {
      onVisibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      UpdateToPremiumBannerItemModel.UpdateToPremium object) {
    if (onVisibilityStateChangedListener != null) {
      onVisibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public UpdateToPremiumBannerItemModel_ id(long id) {
    // Delegates to the parent and returns this type so builder calls can keep chaining.
    super.id(id);
    return this;
  }

  @Override
  public UpdateToPremiumBannerItemModel_ id(@androidx.annotation.Nullable CharSequence key, long secondaryKey) {
    // The parent combines the key and the secondary key into one numeric id.
    super.id(key, secondaryKey);
    return this;
  }

  @Override
  public UpdateToPremiumBannerItemModel_ onClick(@Nullable Function0<Unit> clickAction) {
    // Goes through onMutation like the other setters, because the click action takes part in
    // equals and hashCode.
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }
}
