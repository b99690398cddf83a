/*
 * Concrete row model for ProfilePendingUgcItemModel that a controller builds, diffs and binds, and
 * unlike the live row it also holds a clickAction callback. Both setters call onMutation before
 * writing, so configuration has to finish before addTo registers the model via
 * addWithDebugValidation. handlePreBind and handlePostBind then verify that neither field changed
 * after the add or during binding. equals and hashCode compare ugcQuery and clickAction by value
 * and each optional listener only by presence, which decides whether the controller rebinds a row.
 */
package live.trivia.profile.uiComponents.ugc;

import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import live.trivia.ugc.UgcQueryObject;

/**
 * Generated EpoxyModel class for {@link ProfilePendingUgcItemModel}
 */
public class ProfilePendingUgcItemModel_ extends ProfilePendingUgcItemModel implements GeneratedModel<ProfilePendingUgcItemModel.PendingUgcHolder>, ProfilePendingUgcItemModelBuilder {
  /**
   * Optional hooks, each invoked only when non-null; for equality, only whether each is set
   * matters.
   */
  private OnModelBoundListener<ProfilePendingUgcItemModel_, ProfilePendingUgcItemModel.PendingUgcHolder> boundListener;
  private OnModelUnboundListener<ProfilePendingUgcItemModel_, ProfilePendingUgcItemModel.PendingUgcHolder> unboundListener;
  private OnModelVisibilityStateChangedListener<ProfilePendingUgcItemModel_, ProfilePendingUgcItemModel.PendingUgcHolder> visibilityStateListener;
  private OnModelVisibilityChangedListener<ProfilePendingUgcItemModel_, ProfilePendingUgcItemModel.PendingUgcHolder> visibilityListener;

  @Override
  protected ProfilePendingUgcItemModel.PendingUgcHolder createNewHolder(ViewParent viewGroup) {
    return new ProfilePendingUgcItemModel.PendingUgcHolder();
  }

  @Override
  public void handlePostBind(ProfilePendingUgcItemModel.PendingUgcHolder holder, int position) {
    if (boundListener != null)  {
      boundListener.onModelBound(this, holder, position);
    }
    // Placed after the bound listener so a callback that mutates the model is caught here.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, ProfilePendingUgcItemModel.PendingUgcHolder object, int position) {
    // Reports a model changed after addTo but before this bind, with a message naming that window.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public ProfilePendingUgcItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ProfilePendingUgcItemModel_ keyedId(@Nullable CharSequence key, long id) {
    // Delegates to the parent's key-plus-number id and returns the concrete type to keep chaining.
    super.id(key, id);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ProfilePendingUgcItemModel.PendingUgcHolder holder) {
    // The external listener sees the visibility figures before the parent handles them.
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);}
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      ProfilePendingUgcItemModel.PendingUgcHolder holder) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, holder, visibilityState);}
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public ProfilePendingUgcItemModel_ clickAction(Function0<Unit> clickAction) {
    // Like ugcQuery, the callback is guarded by onMutation, so it cannot be swapped after the row
    // is added.
    onMutation();
    this.clickAction = clickAction;
    return this;
  }

  @Override
  public ProfilePendingUgcItemModel_ ugcQuery(UgcQueryObject ugcQuery) {
    onMutation();
    this.ugcQuery = ugcQuery;
    return this;
  }

  @Override
  public void unbind(ProfilePendingUgcItemModel.PendingUgcHolder holder) {
    // Parent unbind runs before the unbound listener is told.
    super.unbind(holder);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, holder);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProfilePendingUgcItemModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ProfilePendingUgcItemModel_ that = (ProfilePendingUgcItemModel_) o;
    // Listener presence is compared, not identity, so replacing one set listener with another
    // keeps the models equal.
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
      return false;
    }
    if ((visibilityListener == null) != (that.visibilityListener == null)) {
      return false;
    }
    if (ugcQuery != null ? !ugcQuery.equals(that.ugcQuery) : that.ugcQuery != null) {
      return false;
    }
    // The callback is compared with its own equals, so a new callback object on each build can
    // make otherwise equal rows differ and be rebound.
    if (clickAction != null ? !clickAction.equals(that.clickAction) : that.clickAction != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Built term by term in equals' order: each step multiplies by 31 (wrapping on overflow),
    // listeners add 1 or 0, and ugcQuery and clickAction add their hash or 0 when null.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (ugcQuery != null ? ugcQuery.hashCode() : 0);
    result = 31 * result + (clickAction != null ? clickAction.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // clickAction is left out of the text; only ugcQuery and the parent's description appear.
    return "ProfilePendingUgcItemModel_{"
        + "ugcQuery=" + ugcQuery
        + "}" + super.toString();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Follows super.addTo so the state recorded for later bind checks is taken after the model
    // joins the controller.
    addWithDebugValidation(controller);
  }
}
