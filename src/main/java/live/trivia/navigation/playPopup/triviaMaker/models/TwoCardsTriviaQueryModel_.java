/*
 * Builds a chainable Epoxy model for a two-card trivia query item on top of
 * TwoCardsTriviaQueryModel, adding setters, lifecycle listener dispatch and value equality. Each
 * setter that changes bound state calls onMutation before writing and returns this, so calls can
 * be chained while a controller builds its models. equals and hashCode cover the query, isPVP,
 * position, text colors, opponent avatar and answer listener. Epoxy uses them to diff models and,
 * through addWithDebugValidation and the pre- and post-bind checks, to detect a model changed
 * after it was added. A bind runs in a fixed order: pre-bind check, bind, bound listener,
 * post-bind check.
 */
package live.trivia.navigation.playPopup.triviaMaker.models;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import live.trivia.entities.TriviaAnswerObject;
import live.trivia.entities.TriviaQuery;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TwoCardsTriviaQueryModel_ extends TwoCardsTriviaQueryModel
    implements GeneratedModel<TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH>, TwoCardsTriviaQueryModelBuilder {
  /**
   * These four lifecycle hooks are optional. equals and hashCode see only whether each one is set,
   * not which instance it is, so replacing one listener with another does not change equality.
   */
  private OnModelBoundListener<TwoCardsTriviaQueryModel_, TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH> boundListener;

  private OnModelUnboundListener<TwoCardsTriviaQueryModel_, TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH> unboundListener;

  private OnModelVisibilityStateChangedListener<TwoCardsTriviaQueryModel_, TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH> visibilityStateListener;

  private OnModelVisibilityChangedListener<TwoCardsTriviaQueryModel_, TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH> visibilityListener;

  @Override
  public TwoCardsTriviaQueryModel_ id(long id) {
    super.id(id);
    return this;
  }

  /**
   * Sets the model id from a CharSequence key instead of a number, and returns this for chaining.
   */
  public TwoCardsTriviaQueryModel_ setKey(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public TwoCardsTriviaQueryModel_ setLayoutRes(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  /**
   * Stores the answer callback, which takes a String, a TriviaAnswerObject and a String.
   * onMutation runs before the write so that Epoxy can reject a change made after the model was
   * added.
   */
  public TwoCardsTriviaQueryModel_ setOnAnswerListener(
      Function3<? super String, ? super TriviaAnswerObject, ? super String, Unit> onAnswerClickListener) {
    onMutation();
    this.onAnswerClickListener = onAnswerClickListener;
    return this;
  }

  /**
   * If an external visibility listener is set, it runs before the base class handles the same
   * event.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,
      int visibleWidth, TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH object) {
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * Same order as above: the state listener is called first, then the base class.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH object) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * Position is nullable. equals compares it with null-safe equals, so two null positions match,
   * while null and 0 do not.
   */
  public TwoCardsTriviaQueryModel_ position(@Nullable Integer position) {
    onMutation();
    super.setPosition(position);
    return this;
  }

  /**
   * The colour list is compared with List.equals, so two distinct lists with the same elements in
   * the same order count as equal.
   */
  public TwoCardsTriviaQueryModel_ setTextColorList(@Nullable List<Integer> textColorList) {
    onMutation();
    super.setQueryTextColorList(textColorList);
    return this;
  }

  public TwoCardsTriviaQueryModel_ setOpponentAvatar(@NotNull String opponentAvatar) {
    onMutation();
    super.setTriviaOpponentAvatar(opponentAvatar);
    return this;
  }

  public TwoCardsTriviaQueryModel_ setQuery(TriviaQuery triviaQueryClass) {
    onMutation();
    this.triviaTwoCardsQueryClass = triviaQueryClass;
    return this;
  }

  /**
   * Two models are equal only if the superclass agrees and every field below matches. Listener
   * fields only need the same null state, while the query, position, colours, avatar and answer
   * callback use null-safe equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof TwoCardsTriviaQueryModel_)) return false;
    if (!super.equals(o)) return false;
    TwoCardsTriviaQueryModel_ that = (TwoCardsTriviaQueryModel_) o;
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
    if (triviaTwoCardsQueryClass != null ? !triviaTwoCardsQueryClass.equals(that.triviaTwoCardsQueryClass) : that.triviaTwoCardsQueryClass != null) {
      return false;
    }
    if (isPVP != that.isPVP) {
      return false;
    }
    if (getPosition() != null ? !getPosition().equals(that.getPosition()) : that.getPosition() != null) {
      return false;
    }
    if (getQueryTextColorList() != null ? !getQueryTextColorList().equals(that.getQueryTextColorList()) : that.getQueryTextColorList() != null) {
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
   * Follows equals field by field so that equal models hash equally, and int arithmetic wraps on
   * overflow. Each lifecycle listener adds 1 when set and 0 when not. For example, a super hash h
   * with only boundListener set becomes (31h+1)*31*31*31 before the query term is added.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (triviaTwoCardsQueryClass != null ? triviaTwoCardsQueryClass.hashCode() : 0);
    result = 31 * result + (isPVP ? 1 : 0);
    result = 31 * result + (getPosition() != null ? getPosition().hashCode() : 0);
    result = 31 * result + (getQueryTextColorList() != null ? getQueryTextColorList().hashCode() : 0);
    result = 31 * result + (getTriviaOpponentAvatar() != null ? getTriviaOpponentAvatar().hashCode() : 0);
    result = 31 * result + (onAnswerClickListener != null ? onAnswerClickListener.hashCode() : 0);
    return result;
  }

  /**
   * Listeners are left out of the string, and the base class's string is appended after the
   * closing brace.
   */
  @Override
  public String toString() {
    return "TwoCardsTriviaQueryModel_{"
        + "triviaTwoCardsQueryClass=" + triviaTwoCardsQueryClass
        + ", isPVP=" + isPVP
        + ", position=" + getPosition()
        + ", queryTextColorList=" + getQueryTextColorList()
        + ", triviaOpponentAvatar=" + getTriviaOpponentAvatar()
        + "}"
        + super.toString();
  }

  /**
   * Adds the model through the base class first, then registers it with debug validation. The
   * later validateStateHasNotChangedSinceAdded calls compare the model against that recorded
   * state.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * The base unbind runs before the listener, so the listener sees the holder after the base
   * class's unbind has finished.
   */
  @Override
  public void unbind(TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH object) {
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }

  /**
   * The parent is ignored, and each call returns a fresh holder.
   */
  @Override
  protected TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH createNewHolder(ViewParent parent) {
    return new TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH();
  }

  /**
   * The bound listener runs before the check, so a listener that mutates the model during bind is
   * reported with this message.
   */
  @Override
  public void handlePostBind(TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH object, int position) {
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Runs before the bind itself and catches changes made between addTo and binding.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder, TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH object,
      int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }
}
