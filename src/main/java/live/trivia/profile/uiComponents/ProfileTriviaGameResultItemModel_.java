/*
 * Extends ProfileTriviaGameResultItemModel so an Epoxy controller can add, diff and bind one game
 * result row using the item_game_result layout. The builder setters guard each change with
 * onMutation and write the result entity and user id into base fields. Equality and hashing cover
 * those two fields, the base model and whether each of four listeners is set, so changing the
 * result or user id makes Epoxy rebind the row. Bind-time checks compare the model against the
 * hash recorded in addTo, so it must not change after being added.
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

import live.trivia.entities.ProfileTriviaResult;

public class ProfileTriviaGameResultItemModel_ extends ProfileTriviaGameResultItemModel
    implements GeneratedModel<ProfileTriviaGameResultItemModel.TriviaGameResultHolder>, ProfileTriviaGameResultItemModelBuilder {
  /**
   * These listener fields are not assigned in this class; while null their callbacks are skipped.
   */
  private OnModelBoundListener<ProfileTriviaGameResultItemModel_, TriviaGameResultHolder> boundListener;

  private OnModelUnboundListener<ProfileTriviaGameResultItemModel_, TriviaGameResultHolder> unboundListener;

  private OnModelVisibilityStateChangedListener<ProfileTriviaGameResultItemModel_, TriviaGameResultHolder> visibilityStateChangedListener;

  private OnModelVisibilityChangedListener<ProfileTriviaGameResultItemModel_, TriviaGameResultHolder> visibilityChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // When debug validation is on, stores the hash now so both bind hooks can detect later
    // changes.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ProfileTriviaGameResultItemModel_)) return false;
    if (!super.equals(o)) return false;
    ProfileTriviaGameResultItemModel_ that = (ProfileTriviaGameResultItemModel_) o;
    // Listener identity is ignored; only whether each one is set affects equality and the hash
    // below.
    if ((boundListener == null) != (that.boundListener == null)) return false;
    if ((unboundListener == null) != (that.unboundListener == null)) return false;
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) return false;
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) return false;
    // The result entity is compared with its own equals, so two equal results with a matching user
    // id and base state make the models equal and no rebind occurs.
    if (triviaGameClass != null ? !triviaGameClass.equals(that.triviaGameClass) : that.triviaGameClass != null) return false;
    if (resultKey != null ? !resultKey.equals(that.resultKey) : that.resultKey != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // For example, with only the bound listener set and both fields null, the result is
    // ((((h*31+1)*31)*31)*31)*31*31, where h is the super hash.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (triviaGameClass != null ? triviaGameClass.hashCode() : 0);
    result = 31 * result + (resultKey != null ? resultKey.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ProfileTriviaGameResultItemModel_{"
        + "triviaGameClass="
        + triviaGameClass
        + ", userId="
        + resultKey
        + "}"
        + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Selects the layout the holder is built for, overriding whatever the base class would supply.
    return live.trivia.R.layout.item_game_result;
  }

  @Override
  protected TriviaGameResultHolder createNewHolder(ViewParent parent) {
    return new TriviaGameResultHolder();
  }

  @Override
  public void handlePostBind(TriviaGameResultHolder holder, int position) {
    if (boundListener != null) {
      boundListener.onModelBound(this, holder, position);
    }
    // Runs after the bound listener so any change it makes is caught against the hash recorded
    // when the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final TriviaGameResultHolder holder,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public ProfileTriviaGameResultItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ProfileTriviaGameResultItemModel_ text(@Nullable CharSequence text, long id) {
    // Combines the text and the number into the base two-part id, making them the row's identity
    // for diffing.
    super.id(text, id);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, TriviaGameResultHolder object) {
    if (visibilityChangedListener != null) {
      visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    // The listener is told first, then the base model gets the same measurements.
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, TriviaGameResultHolder object) {
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ProfileTriviaGameResultItemModel_ triviaGame(ProfileTriviaResult triviaGameClass) {
    // Called before the assignment so a model already added to a controller is rejected before its
    // state changes.
    onMutation();
    this.triviaGameClass = triviaGameClass;
    return this;
  }

  @Override
  public ProfileTriviaGameResultItemModel_ userId(String userId) {
    onMutation();
    // The user id is kept in resultKey, which takes part in equality, the hash and toString.
    this.resultKey = userId;
    return this;
  }

  @Override
  public void unbind(TriviaGameResultHolder object) {
    // Base cleanup runs before the listener is told the holder was released.
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }
}
