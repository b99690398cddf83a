/*
 * Builds a chainable Epoxy model for a two-list trivia query item on top of
 * TwoListTriviaQueryModel, adding setters, lifecycle listener dispatch and value equality. Setters
 * that change bound state call onMutation before writing and return this for chaining. Equality
 * covers the query, isPVP, the opponent avatar and the answer callback, but not position or text
 * colours. Epoxy uses equals and hashCode to diff models and, through addWithDebugValidation and
 * the bind checks, to detect changes made after a model was added. A bind runs as pre-bind check,
 * bind, bound listener, post-bind check.
 */
package live.trivia.navigation.playPopup.triviaMaker.models;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import live.trivia.entities.TriviaAnswerObject;
import live.trivia.entities.TriviaQuery;

import org.jetbrains.annotations.NotNull;

public class TwoListTriviaQueryModel_ extends TwoListTriviaQueryModel
    implements GeneratedModel<TwoListTriviaQueryModel.TriviaQueryItemTwoListVH>, TwoListTriviaQueryModelBuilder {
  /**
   * These lifecycle hooks are optional, and equality counts only whether each one is set.
   */
  private OnModelBoundListener<TwoListTriviaQueryModel_, TwoListTriviaQueryModel.TriviaQueryItemTwoListVH> boundListener;

  private OnModelUnboundListener<TwoListTriviaQueryModel_, TwoListTriviaQueryModel.TriviaQueryItemTwoListVH> unboundListener;

  private OnModelVisibilityStateChangedListener<TwoListTriviaQueryModel_, TwoListTriviaQueryModel.TriviaQueryItemTwoListVH> visibilityStateListener;

  private OnModelVisibilityChangedListener<TwoListTriviaQueryModel_, TwoListTriviaQueryModel.TriviaQueryItemTwoListVH> visibilityListener;

  @Override
  public TwoListTriviaQueryModel_ id(long id) {
    super.id(id);
    return this;
  }

  /**
   * Sets the model id from a CharSequence key instead of a number.
   */
  public TwoListTriviaQueryModel_ setKey(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public TwoListTriviaQueryModel_ setLayoutRes(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  /**
   * Stores the answer callback after onMutation, so that Epoxy can reject a change made once the
   * model has been added.
   */
  public TwoListTriviaQueryModel_ setOnAnswerListener(
      Function3<? super String, ? super TriviaAnswerObject, ? super String, Unit> onAnswerClickListener) {
    onMutation();
    this.onAnswerClickListener = onAnswerClickListener;
    return this;
  }

  /**
   * If an external visibility listener is set, it runs before the base class handles the event.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,
      int visibleWidth, TwoListTriviaQueryModel.TriviaQueryItemTwoListVH object) {
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, TwoListTriviaQueryModel.TriviaQueryItemTwoListVH object) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * The avatar setter takes a non-null String, which the base class stores through
   * setTriviaOpponentAvatar.
   */
  public TwoListTriviaQueryModel_ setOpponentAvatar(@NotNull String opponentAvatar) {
    onMutation();
    super.setTriviaOpponentAvatar(opponentAvatar);
    return this;
  }

  public TwoListTriviaQueryModel_ setQuery(TriviaQuery triviaQueryClass) {
    onMutation();
    this.triviaTwoListQueryClass = triviaQueryClass;
    return this;
  }

  /**
   * Requires the superclass to agree, matching null state for each lifecycle listener, and
   * null-safe equality for the query, avatar and answer callback.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof TwoListTriviaQueryModel_)) return false;
    if (!super.equals(o)) return false;
    TwoListTriviaQueryModel_ that = (TwoListTriviaQueryModel_) o;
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
    if (triviaTwoListQueryClass != null ? !triviaTwoListQueryClass.equals(that.triviaTwoListQueryClass) : that.triviaTwoListQueryClass != null) {
      return false;
    }
    if (isPVP != that.isPVP) {
      return false;
    }
    if (getTriviaOpponentAvatar() != null ? !getTriviaOpponentAvatar().equals(that.getTriviaOpponentAvatar()) : that.getTriviaOpponentAvatar() != null) {
      return false;
    }
    if (onAnswerClickListener != null ? !onAnswerClickListener.equals(that.onAnswerClickListener) : that.onAnswerClickListener != null) {
      return false;
    }
    return true;
  }

  /**
   * Follows equals field by field so that equal models hash equally. For example, a super hash h
   * with no listeners set becomes h*31*31*31*31 before the query term is added.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (triviaTwoListQueryClass != null ? triviaTwoListQueryClass.hashCode() : 0);
    result = 31 * result + (isPVP ? 1 : 0);
    result = 31 * result + (getTriviaOpponentAvatar() != null ? getTriviaOpponentAvatar().hashCode() : 0);
    result = 31 * result + (onAnswerClickListener != null ? onAnswerClickListener.hashCode() : 0);
    return result;
  }

  /**
   * Listeners are omitted from the string, and the base class's string is appended at the end.
   */
  @Override
  public String toString() {
    return "TwoListTriviaQueryModel_{"
        + "triviaTwoListQueryClass=" + triviaTwoListQueryClass
        + ", isPVP=" + isPVP
        + ", triviaOpponentAvatar=" + getTriviaOpponentAvatar()
        + "}"
        + super.toString();
  }

  /**
   * Registers the model for debug validation after the base addTo, which provides the reference
   * state for the later bind checks.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * The base unbind finishes before the unbound listener is called.
   */
  @Override
  public void unbind(TwoListTriviaQueryModel.TriviaQueryItemTwoListVH object) {
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }

  /**
   * The parent is ignored, and a new holder is created on every call.
   */
  @Override
  protected TwoListTriviaQueryModel.TriviaQueryItemTwoListVH createNewHolder(ViewParent parent) {
    return new TwoListTriviaQueryModel.TriviaQueryItemTwoListVH();
  }

  /**
   * The listener runs before the check, so any model change it makes is reported as a change
   * during bind.
   */
  @Override
  public void handlePostBind(TwoListTriviaQueryModel.TriviaQueryItemTwoListVH object, int position) {
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Checks for changes made between addTo and the start of binding.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder, TwoListTriviaQueryModel.TriviaQueryItemTwoListVH object,
      int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }
}
