/*
 * Wraps HourlyBonusItemModel for use in an Epoxy controller, adding optional bound, unbound and
 * visibility listeners and chainable builder methods. Equality and hashing cover the base model,
 * the subtitle and whether each listener is set, so Epoxy's diffing treats a new subtitle as a
 * changed item. The pre- and post-bind hooks check the model against the hash taken when it was
 * added, so every setter must run before addTo and none after.
 */
package live.trivia.profile.uiComponents;

import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class HourlyBonusItemModel_ extends HourlyBonusItemModel
    implements GeneratedModel<HourlyBonusItemModel.HourlyBonus>, HourlyBonusItemModelBuilder {
  /**
   * These listener fields are not assigned anywhere in this class, so while they stay null each
   * callback below is skipped and only the base behaviour runs.
   */
  private OnModelBoundListener<HourlyBonusItemModel_, HourlyBonus> boundListener;
  private OnModelUnboundListener<HourlyBonusItemModel_, HourlyBonus> unboundListener;
  private OnModelVisibilityStateChangedListener<HourlyBonusItemModel_, HourlyBonus> visibilityStateChangedListener;
  private OnModelVisibilityChangedListener<HourlyBonusItemModel_, HourlyBonus> visibilityChangedListener;

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof HourlyBonusItemModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    HourlyBonusItemModel_ that = (HourlyBonusItemModel_) o;
    // Only the presence of each listener is compared, not its identity, so supplying a new lambda
    // on every rebuild does not make the model look changed and trigger a rebind.
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if (subtitle  !=  null ? !subtitle .equals(that.subtitle ) : that.subtitle  !=  null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 or 0. For example, with all four listeners null and a null subtitle the
    // result is the super hash times 31 to the fifth, 28629151, wrapping on int overflow.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (subtitle  !=  null ? subtitle .hashCode() : 0);
    return result;
  }

  @Override
  public void unbind(HourlyBonus object) {
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  protected HourlyBonus createNewHolder(ViewParent parent) {
    return new HourlyBonus();
  }

  @Override
  public void handlePostBind(HourlyBonus object, int position) {
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    // The check runs after the bound listener, so a listener that mutates the model is caught
    // against the hash recorded when the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final HourlyBonus object,
      final int position) {
    // Catches changes made between addTo and binding, which would leave the diffed state out of
    // step with what is shown.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    
  }

  @Override
  public HourlyBonusItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public HourlyBonusItemModel_ setTitle(@Nullable CharSequence subtitle, long title) {
    // Feeds the text and number into the base two-part id, so both become the item's identity; the
    // subtitle field itself is not set here.
    super.id(subtitle, title);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, HourlyBonus object) {
    if (visibilityChangedListener != null) {
      visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    // The external listener is notified before the base model handles the same event.
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, HourlyBonus object) {
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public String toString() {
    return "HourlyBonusItemModel_{"
        + "image="
        + subtitle
        + "}"
        + super.toString();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's hash at add time when Epoxy's debug validation is on; the bind-time
    // checks above compare against that value.
    addWithDebugValidation(controller);
  }
}
