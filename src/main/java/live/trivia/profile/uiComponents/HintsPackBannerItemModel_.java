/*
 * Configures and checks one hints-pack banner row in an Epoxy list. Each builder setter calls
 * onMutation and then stores its value in the base model. equals and hashCode compare those stored
 * values so the controller can notice when the row changed. Adding to a controller goes through
 * addWithDebugValidation, and the pre-bind and post-bind hooks then check that the model still
 * matches its state at add time. Bind, unbind and visibility events reach four optional listener
 * fields, and each is called only when it is non-null.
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

public class HintsPackBannerItemModel_ extends HintsPackBannerItemModel
    implements GeneratedModel<HintsPackBannerItemModel.DisableAds>, HintsPackBannerItemModelBuilder {
  /**
   * Optional listeners. equals and hashCode look only at whether each one is set, so replacing one
   * non-null listener with another does not count as a change.
   */
  private OnModelBoundListener<HintsPackBannerItemModel_, DisableAds> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<HintsPackBannerItemModel_, DisableAds> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<HintsPackBannerItemModel_, DisableAds> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<HintsPackBannerItemModel_, DisableAds> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public HintsPackBannerItemModel_ setPurchased(boolean purchased) {
    // onMutation runs before the store. If the base class rejects a change to a model already
    // added to a controller under debug validation, the stored value is not touched.
    onMutation();
    // The purchased flag is kept in the base model's selected state, and equals, hashCode and
    // toString read it back through isSelected.
    super.setSelected(purchased);
    return this;
  }

  @Override
  public HintsPackBannerItemModel_ setViewLifecycleOwner(
      @org.jetbrains.annotations.Nullable LifecycleOwner viewLifecycleOwner) {
    // The lifecycle owner is part of equals and hashCode, so a different owner instance yields a
    // different model.
    onMutation();
    super.setLifecycleOwner(viewLifecycleOwner);
    return this;
  }

  /**
   * Compares the base state first, then each listener by presence only, then the click action,
   * purchased flag, billing view model and lifecycle owner with null-safe equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof HintsPackBannerItemModel_)) return false;
    if (!super.equals(o)) return false;
    HintsPackBannerItemModel_ that = (HintsPackBannerItemModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Click actions are compared with their own equals. A new action object on each rebuild makes
    // the models unequal unless its type defines equality.
    if (getOnClick() != null ? !getOnClick().equals(that.getOnClick()) : that.getOnClick() != null) {
      return false;
    }
    if (isSelected() != that.isSelected()) {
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

  /**
   * Folds the same fields, in the same order as equals, with the 31-multiplier scheme, so equal
   * models hash alike. For example, with super.hashCode() equal to h and every other field null,
   * false or unset, each of the eight steps just multiplies by 31, giving 31^8·h, wrapping on int
   * overflow.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getOnClick() != null ? getOnClick().hashCode() : 0);
    result = 31 * result + (isSelected() ? 1 : 0);
    result = 31 * result + (getBillingViewModel() != null ? getBillingViewModel().hashCode() : 0);
    result = 31 * result + (getLifecycleOwner() != null ? getLifecycleOwner().hashCode() : 0);
    return result;
  }

  @Override
  public void unbind(DisableAds object) {
    // The base unbind runs first, so the unbound listener receives a holder that has already been
    // unbound.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public HintsPackBannerItemModel_ billingViewModel(
      @org.jetbrains.annotations.Nullable BillingViewModel billingViewModel) {
    // Follows the same pattern of calling onMutation and then storing. A null view model is
    // accepted and is equal only to another null.
    onMutation();
    super.setBillingViewModel(billingViewModel);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // The layout resource this row inflates.
    return live.trivia.R.layout.list_item_hints_pack_banner;
  }

  @Override
  protected DisableAds createNewHolder(ViewParent parent) {
    // The parent is ignored, and every call returns a new holder.
    return new DisableAds();
  }

  @Override
  public void handlePostBind(DisableAds holder, int position) {
    // The bound listener runs before the validation, so a listener that changes the model during
    // bind is caught immediately.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public String toString() {
    // The click action is left out of the text, although equals compares it.
    return "HintsPackBannerItemModel_{"
        + "purchased=" + isSelected()
        + ", billingViewModel=" + getBillingViewModel()
        + ", viewLifecycleOwner=" + getLifecycleOwner()
        + "}"
        + super.toString();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // After the base add, addWithDebugValidation records state that the later validate calls
    // compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DisableAds object,
      final int position) {
    // Fails through the base check if the model changed after it was added, for example when a
    // setter is called after addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

  }

  @Override
  public HintsPackBannerItemModel_ id(long id) {
    // Only narrows the return type so chained calls keep this class. It does not call onMutation.
    super.id(id);
    return this;
  }

  @Override
  public HintsPackBannerItemModel_ setTitle(@androidx.annotation.Nullable CharSequence title, long hintsQuantity) {
    // Unlike the other setters, this one skips onMutation. The title and number only feed the base
    // id(CharSequence, long), and no field that this class reads keeps them.
    super.id(title, hintsQuantity);
    return this;
  }

  @Override
  public HintsPackBannerItemModel_ setOnClickAction(
      @org.jetbrains.annotations.Nullable Function0<Unit> listener) {
    // A null action is accepted and is equal only to another null action.
    onMutation();
    super.setOnClick(listener);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DisableAds object) {
    // The optional listener is told about the change before the base model's own handler runs.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DisableAds object) {
    // The listener gets the new state before the base handler does.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }
}
