/*
 * Concrete row model for ProfileLiveUgcItemModel that a controller builds, diffs and binds.
 * Setters guard each write with onMutation, so the model must be fully configured before addTo,
 * which registers it through addWithDebugValidation. At bind time, handlePreBind and
 * handlePostBind confirm that the model still matches what was added. Equality and hashing cover
 * the parent's state and ugcQuery by value, and each of the four optional listeners only by
 * whether it is set.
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

import live.trivia.ugc.UgcQueryObject;

/**
 * Generated EpoxyModel class for {@link ProfileLiveUgcItemModel}
 */
public class ProfileLiveUgcItemModel_ extends ProfileLiveUgcItemModel implements GeneratedModel<ProfileLiveUgcItemModel.LiveUgcHolder>, ProfileLiveUgcItemModelBuilder {
  /**
   * Each listener is called only when non-null and counts in equals and hashCode just as present
   * or absent.
   */
  private OnModelBoundListener<ProfileLiveUgcItemModel_, ProfileLiveUgcItemModel.LiveUgcHolder> boundListener;
  private OnModelUnboundListener<ProfileLiveUgcItemModel_, ProfileLiveUgcItemModel.LiveUgcHolder> unboundListener;
  private OnModelVisibilityStateChangedListener<ProfileLiveUgcItemModel_, ProfileLiveUgcItemModel.LiveUgcHolder> visibilityStateListener;
  private OnModelVisibilityChangedListener<ProfileLiveUgcItemModel_, ProfileLiveUgcItemModel.LiveUgcHolder> visibilityListener;

  @Override
  protected ProfileLiveUgcItemModel.LiveUgcHolder createNewHolder(ViewParent viewGroup) {
    return new ProfileLiveUgcItemModel.LiveUgcHolder();
  }

  @Override
  public void handlePostBind(ProfileLiveUgcItemModel.LiveUgcHolder holder, int position) {
    if (boundListener != null)  {
      boundListener.onModelBound(this, holder, position);
    }
    // Checked after the bound listener has run, so a mutation made from that callback is reported
    // as a change during binding.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, ProfileLiveUgcItemModel.LiveUgcHolder object, int position) {
    // Flags any setter call made between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public ProfileLiveUgcItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ProfileLiveUgcItemModel_ keyedId(@Nullable CharSequence key, long id) {
    // The key and the number are combined into one id by the parent; the override only narrows the
    // return type so chaining continues.
    super.id(key, id);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ProfileLiveUgcItemModel.LiveUgcHolder holder) {
    // The listener gets the raw percentages and pixel sizes before the parent's own handling.
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);}
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      ProfileLiveUgcItemModel.LiveUgcHolder holder) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, holder, visibilityState);}
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public ProfileLiveUgcItemModel_ ugcQuery(UgcQueryObject ugcQuery) {
    // Must come before the assignment so a model that is already in a controller throws instead of
    // changing under it.
    onMutation();
    this.ugcQuery = ugcQuery;
    return this;
  }

  @Override
  public void unbind(ProfileLiveUgcItemModel.LiveUgcHolder holder) {
    // Parent cleanup happens first; the unbound listener is notified last.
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
    if (!(o instanceof ProfileLiveUgcItemModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ProfileLiveUgcItemModel_ that = (ProfileLiveUgcItemModel_) o;
    // Comparing listeners only by null-ness means replacing one set listener with another does not
    // count as a change for diffing.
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
    // Null-safe: two null queries are equal, and a null query never equals a non-null one.
    if (ugcQuery != null ? !ugcQuery.equals(that.ugcQuery) : that.ugcQuery != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Follows the same terms as equals in the same order, so equal models hash alike; for example,
    // with parent hash h and only boundListener set, the first step gives 31h + 1.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (ugcQuery != null ? ugcQuery.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints ugcQuery only, then appends the parent's description.
    return "ProfileLiveUgcItemModel_{"
        + "ugcQuery=" + ugcQuery
        + "}" + super.toString();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so that the state recorded for the bind checks is taken once the
    // model is in the controller.
    addWithDebugValidation(controller);
  }
}
