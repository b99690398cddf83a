/*
 * Extends ProfileGeneralItemModel so an Epoxy controller can add, diff and bind it, holding an
 * optional text-change callback and click callback through the base class accessors. The builder
 * setters call onMutation before each change and return the same instance for chaining. Equality
 * and hashing combine the base model, both callbacks and the presence of four listeners. At bind
 * time the model is checked against the hash taken in addTo, so configuration must finish before
 * the model is added.
 */
package live.trivia.profile.uiComponents;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public class ProfileGeneralItemModel_ extends ProfileGeneralItemModel
    implements GeneratedModel<ProfileGeneralItemModel.ProfileGeneral>, ProfileGeneralItemModelBuilder {
  /**
   * These listener fields are never set in this class, so their callbacks fire only if something
   * else assigns them; while null they are skipped.
   */
  private OnModelBoundListener<ProfileGeneralItemModel_, ProfileGeneral> boundListener;

  private OnModelUnboundListener<ProfileGeneralItemModel_, ProfileGeneral> unboundListener;

  private OnModelVisibilityStateChangedListener<ProfileGeneralItemModel_, ProfileGeneral> visibilityStateChangedListener;

  private OnModelVisibilityChangedListener<ProfileGeneralItemModel_, ProfileGeneral> visibilityChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ProfileGeneralItemModel_)) return false;
    if (!super.equals(o)) return false;
    ProfileGeneralItemModel_ that = (ProfileGeneralItemModel_) o;
    // Listeners count only by whether they are set, while the two callbacks below are compared
    // with their own equals, so replacing a callback with an unequal one marks the item as changed
    // and it is rebound.
    if ((boundListener == null) != (that.boundListener == null)) return false;
    if ((unboundListener == null) != (that.unboundListener == null)) return false;
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) return false;
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) return false;
    if (getOnNameChanged() != null ? !getOnNameChanged().equals(that.getOnNameChanged()) : that.getOnNameChanged() != null) return false;
    if (getOnAction() != null ? !getOnAction().equals(that.getOnAction()) : that.getOnAction() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // With all listeners and both callbacks null, the result is the super hash times 28629151,
    // which is 31 to the fifth.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (getOnNameChanged() != null ? getOnNameChanged().hashCode() : 0);
    result = 31 * result + (getOnAction() != null ? getOnAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Adds no fields of its own to the text; the base description follows the closing brace.
    return "ProfileGeneralItemModel_{"
        + "}" + super.toString();
  }

  @Override
  protected ProfileGeneralItemModel.ProfileGeneral createNewHolder(ViewParent parent) {
    // Each new view receives a fresh holder; the parent is not used.
    return new ProfileGeneralItemModel.ProfileGeneral();
  }

  @Override
  public void handlePostBind(ProfileGeneralItemModel.ProfileGeneral holder, int position) {
    if (boundListener != null) {
      boundListener.onModelBound(this, holder, position);
    }
    // Runs after the bound listener so a mutation made inside it is detected for this position.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final ProfileGeneralItemModel.ProfileGeneral holder, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public ProfileGeneralItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ProfileGeneralItemModel_ onClick(@Nullable Function0<Unit> onAction) {
    // Lets the base model reject the change when debug validation finds the model already added to
    // a controller, before any state is touched.
    onMutation();
    super.setOnAction(onAction);
    return this;
  }

  @Override
  public ProfileGeneralItemModel_ onValueChanged(@Nullable Function1<? super String,
      Unit> onNameChanged) {
    onMutation();
    super.setOnNameChanged(onNameChanged);
    return this;
  }

  @Override
  public ProfileGeneralItemModelBuilder withId(long id) {
    // Delegates to id so the builder view and the concrete model share one id path and return the
    // same instance.
    return id(id);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ProfileGeneralItemModel.ProfileGeneral object) {
    if (visibilityChangedListener != null) {
      visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    // Listener first, then the base handling, the same order as in the other visibility hook.
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      ProfileGeneralItemModel.ProfileGeneral object) {
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void unbind(ProfileGeneralItemModel.ProfileGeneral object) {
    // The base unbind runs before the listener, so the listener sees the holder after the base
    // cleanup.
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }
}
