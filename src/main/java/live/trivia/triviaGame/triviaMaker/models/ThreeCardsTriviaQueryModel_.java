/*
 * Gives ThreeCardsTriviaQueryModel chainable setters and the Epoxy model hooks. Setters call
 * onMutation before storing a value, addTo registers the model, and the bind hooks run optional
 * listeners and check that nothing changed since the model was added. Equality and hash cover the
 * query, the highlighted flag, the selected index and indices, the answer key and the answer-click
 * listener, but only whether each of the four lifecycle listeners is set. Epoxy diffs models by
 * these, so they decide which rows rebind when the controller rebuilds.
 */
package live.trivia.triviaGame.triviaMaker.models;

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

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import live.trivia.entities.TriviaAnswerObject;
import live.trivia.entities.TriviaQuery;

import org.jetbrains.annotations.NotNull;

/**
 * Chainable wrapper around ThreeCardsTriviaQueryModel. Every setter returns this, and
 * equals/hashCode decide whether two builds of the same item count as changed.
 */
public class ThreeCardsTriviaQueryModel_ extends ThreeCardsTriviaQueryModel
    implements GeneratedModel<ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH>, ThreeCardsTriviaQueryModelBuilder {
  /**
   * Like the three fields below, this counts in equals and hashCode only by being set or not.
   */
  private OnModelBoundListener<ThreeCardsTriviaQueryModel_, ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH> boundListener;

  private OnModelUnboundListener<ThreeCardsTriviaQueryModel_, ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH> unboundListener;

  private OnModelVisibilityStateChangedListener<ThreeCardsTriviaQueryModel_, ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH> visibilityStateListener;

  private OnModelVisibilityChangedListener<ThreeCardsTriviaQueryModel_, ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH> visibilityListener;

  /**
   * Overridden only to return this type so calls can be chained; layout does the same.
   */
  @Override
  public ThreeCardsTriviaQueryModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ThreeCardsTriviaQueryModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public ThreeCardsTriviaQueryModel_ onAnswerClick(
      Function3<? super String, ? super TriviaAnswerObject, ? super String, Unit> onAnswerClickListener) {
    // onMutation lets Epoxy object to a change made after the model was added to a controller, so
    // setters belong to build time only.
    onMutation();
    // Compared with equals, so a fresh listener object on each build that keeps default equality
    // makes the model differ every time.
    this.onAnswerClickListener = onAnswerClickListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,
      int visibleWidth, ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH object) {
    // The outer listener runs before the base class's own handling.
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH object) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public ThreeCardsTriviaQueryModel_ index(@Nullable Integer index) {
    onMutation();
    // Stored as the selected index, which equals, hashCode and toString read back through
    // getSelectedIndex.
    super.setSelectedIndex(index);
    return this;
  }

  public ThreeCardsTriviaQueryModel_ colors(@Nullable List<Integer> colors) {
    onMutation();
    // colors is stored as the selected indices.
    super.setSelectedIndices(colors);
    return this;
  }

  public ThreeCardsTriviaQueryModel_ opponentAvatarUrl(@NotNull String opponentAvatarUrl) {
    onMutation();
    // The argument is stored as the answer key, which toString shows as answerKey.
    super.setAnswerKey(opponentAvatarUrl);
    return this;
  }

  public ThreeCardsTriviaQueryModel_ triviaQuery(TriviaQuery triviaQuery) {
    onMutation();
    // Stored directly in triviaThreeCardsQueryClass, which equals compares using the query's own
    // equals.
    this.triviaThreeCardsQueryClass = triviaQuery;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ThreeCardsTriviaQueryModel_)) return false;
    // The base class's checks run first; any difference there ends the comparison.
    if (!super.equals(o)) return false;
    ThreeCardsTriviaQueryModel_ that = (ThreeCardsTriviaQueryModel_) o;
    // Only whether each listener is set matters, so swapping one listener for another does not
    // count as a change.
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
    // Null-safe comparison: two nulls match, while a single null does not.
    if (triviaThreeCardsQueryClass != null ? !triviaThreeCardsQueryClass.equals(that.triviaThreeCardsQueryClass) : that.triviaThreeCardsQueryClass != null) {
      return false;
    }
    if (highlighted != that.highlighted) {
      return false;
    }
    if (getSelectedIndex() != null ? !getSelectedIndex().equals(that.getSelectedIndex()) : that.getSelectedIndex() != null) {
      return false;
    }
    if (getSelectedIndices() != null ? !getSelectedIndices().equals(that.getSelectedIndices()) : that.getSelectedIndices() != null) {
      return false;
    }
    if (getAnswerKey() != null ? !getAnswerKey().equals(that.getAnswerKey()) : that.getAnswerKey() != null) {
      return false;
    }
    if (onAnswerClickListener != null ? !onAnswerClickListener.equals(that.onAnswerClickListener) : that.onAnswerClickListener != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each part is folded in as result = 31 * result + part, in the same order as equals, and
    // listeners add 1 or 0, so equal models always hash alike. Two models that differ only in
    // having a bound listener get hashes that differ by 31^9, wrapping on int overflow.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (triviaThreeCardsQueryClass != null ? triviaThreeCardsQueryClass.hashCode() : 0);
    result = 31 * result + (highlighted ? 1 : 0);
    result = 31 * result + (getSelectedIndex() != null ? getSelectedIndex().hashCode() : 0);
    result = 31 * result + (getSelectedIndices() != null ? getSelectedIndices().hashCode() : 0);
    result = 31 * result + (getAnswerKey() != null ? getAnswerKey().hashCode() : 0);
    result = 31 * result + (onAnswerClickListener != null ? onAnswerClickListener.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Leaves out the listeners, then appends the base class's text.
    return "ThreeCardsTriviaQueryModel_{"
        + "triviaThreeCardsQueryClass=" + triviaThreeCardsQueryClass
        + ", highlighted=" + highlighted
        + ", selectedIndex=" + getSelectedIndex()
        + ", selectedIndices=" + getSelectedIndices()
        + ", answerKey=" + getAnswerKey()
        + "}"
        + super.toString();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // The base addTo runs first, then addWithDebugValidation with the same controller; the bind
    // hooks later check the model against its state at this point.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void unbind(ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH object) {
    // The base unbind runs before the listener, the reverse of the order in the visibility hooks.
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  protected ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH createNewHolder(ViewParent parent) {
    // The holder is built empty, and parent is not used here.
    return new ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH();
  }

  @Override
  public void handlePostBind(ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH object, int position) {
    // The listener runs before the check, so a listener that changes the model fails it with this
    // message.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH object,
      int position) {
    // Catches changes made between adding the model and binding it, before any view work.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }
}
