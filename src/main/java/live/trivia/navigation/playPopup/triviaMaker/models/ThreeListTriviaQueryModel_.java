/*
 * Extends ThreeListTriviaQueryModel with Epoxy's GeneratedModel hooks. The chained setters call
 * onMutation before changing state. The optional bound, unbound and visibility listeners run next
 * to the superclass's own handling. The pre-bind and post-bind checks confirm the model has not
 * changed since it was added to a controller. equals and hashCode cover the query,
 * shouldShowAnswers, the answer-click callback, the selected answer id and, for each listener,
 * only whether it is set; Epoxy compares models this way to decide whether a row must be rebound.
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

public class ThreeListTriviaQueryModel_ extends ThreeListTriviaQueryModel implements GeneratedModel<ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH>, ThreeListTriviaQueryModelBuilder {
  /**
   * For each of these optional callbacks, equals and hashCode look only at whether it is set,
   * never at its identity.
   */
  private OnModelBoundListener<ThreeListTriviaQueryModel_, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH> onBoundListener_Epoxy_GeneratedModel;
  private OnModelUnboundListener<ThreeListTriviaQueryModel_, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH> onUnboundListener_Epoxy_GeneratedModel;
  private OnModelVisibilityStateChangedListener<ThreeListTriviaQueryModel_, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH> onVisibilityStateChangedListener_Epoxy_GeneratedModel;
  private OnModelVisibilityChangedListener<ThreeListTriviaQueryModel_, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH> onVisibilityChangedListener_Epoxy_GeneratedModel;

  @Override
  public void onVisibilityStateChanged(int visibilityState, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH object) {
    // Read once into a local, so the same value is both checked and called.
    OnModelVisibilityStateChangedListener<ThreeListTriviaQueryModel_, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH> listener = onVisibilityStateChangedListener_Epoxy_GeneratedModel;
    if (listener != null) {
      listener.onVisibilityStateChanged(this, object, visibilityState);
    }
    // The external listener runs before the superclass's own handling of the visibility state.
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  protected ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH createNewHolder(ViewParent parent) {
    // The ViewParent is not used here. Epoxy gives the holder its view later, when it binds.
    return new ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH();
  }

  @Override
  public ThreeListTriviaQueryModel_ id(long id) {
    // Overridden only to return this type, so chained calls keep access to this class's setters.
    super.id(id);
    return this;
  }

  public ThreeListTriviaQueryModel_ setOpponentAvatar(@NotNull String opponentAvatar) {
  	// Must run before the state changes: with debug validation on, Epoxy rejects changes once the
  	// model has been added to a controller.
  	onMutation();
    super.setSelectedAnswerId(opponentAvatar);
    return this;
  }

  public ThreeListTriviaQueryModel_ setTriviaQuery(TriviaQuery triviaQuery) {
  	onMutation();
    // The query takes part in equals and hashCode, so replacing it with an unequal one causes a
    // rebind.
    this.triviaThreeListQueryClass = triviaQuery;
    return this;
  }

  public ThreeListTriviaQueryModel_ setSummary(@Nullable CharSequence summary) {
  	// The text is not stored. Epoxy hashes it into the model id, so equal strings give equal ids.
  	super.id(summary);
  	return this;
  }

  public ThreeListTriviaQueryModel_ setLayoutRes(@LayoutRes int layoutRes) {
  	// Hands the resource to the base model's layout setter and returns this for chaining.
  	super.layout(layoutRes);
  	return this;
  }

  public ThreeListTriviaQueryModel_ setOnSelectionListener(Function3<? super String, ? super TriviaAnswerObject, ? super String, Unit> onAnswerClickListener) {
  	onMutation();
  	// The callback takes part in equals. A new lambda instance on each build compares unequal to
  	// the previous one, which also causes a rebind.
  	this.onAnswerClickListener = onAnswerClickListener;
  	return this;
  	}

  @Override
  public void handlePreBind(EpoxyViewHolder holder, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH object, int position) {
    // With debug validation on, throws with this message if the model's hashCode differs from the
    // value recorded when it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH holder, int position) {
    OnModelBoundListener<ThreeListTriviaQueryModel_, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH> listener = onBoundListener_Epoxy_GeneratedModel;
    if (listener != null) {
      listener.onModelBound(this, holder, position);
    }
    // Runs after the bound listener, so a listener that changes the model is caught as well.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH holder) {
    // The superclass unbind runs first and the unbound listener afterwards, so the listener sees
    // an already unbound holder.
    super.unbind(holder);
    OnModelUnboundListener<ThreeListTriviaQueryModel_, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH> listener = onUnboundListener_Epoxy_GeneratedModel;
    if (listener != null) {
      listener.onModelUnbound(this, holder);
    }
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH object) {
    OnModelVisibilityChangedListener<ThreeListTriviaQueryModel_, ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH> listener = onVisibilityChangedListener_Epoxy_GeneratedModel;
    if (listener != null) {
      // The listener receives the model and holder first, then the same four visibility values in
      // the same order.
      listener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public String toString() {
    // The superclass's toString is appended after the closing brace.
    return "ThreeListTriviaQueryModel_{"
        + "triviaThreeListQueryClass=" + triviaThreeListQueryClass
        + ", isPVP=" + shouldShowAnswers
        + ", triviaOpponentAvatar=" + getSelectedAnswerId()
        + "}"
        + super.toString();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // After super.addTo adds the model, this records the controller and the current hashCode that
    // the later pre-bind and post-bind checks compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The instanceof test accepts subclasses, and super.equals then compares the base model's own
    // state.
    if (!(o instanceof ThreeListTriviaQueryModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ThreeListTriviaQueryModel_ that = (ThreeListTriviaQueryModel_) o;
    // For each listener, equals compares only whether it is null, matching hashCode, which adds 1
    // or 0.
    if ((onBoundListener_Epoxy_GeneratedModel == null) != (that.onBoundListener_Epoxy_GeneratedModel == null)) {
      return false;
    }
    if ((onUnboundListener_Epoxy_GeneratedModel == null) != (that.onUnboundListener_Epoxy_GeneratedModel == null)) {
      return false;
    }
    if ((onVisibilityStateChangedListener_Epoxy_GeneratedModel == null) != (that.onVisibilityStateChangedListener_Epoxy_GeneratedModel == null)) {
      return false;
    }
    if ((onVisibilityChangedListener_Epoxy_GeneratedModel == null) != (that.onVisibilityChangedListener_Epoxy_GeneratedModel == null)) {
      return false;
    }
    // Null-safe comparison: two null queries are equal, and a null query never equals a non-null
    // one.
    if (triviaThreeListQueryClass != null ? !triviaThreeListQueryClass.equals(that.triviaThreeListQueryClass) : that.triviaThreeListQueryClass != null) {
      return false;
    }
    if (shouldShowAnswers != that.shouldShowAnswers) {
      return false;
    }
    if (onAnswerClickListener != null ? !onAnswerClickListener.equals(that.onAnswerClickListener) : that.onAnswerClickListener != null) {
      return false;
    }
    if ((getSelectedAnswerId() != null ? !getSelectedAnswerId().equals(that.getSelectedAnswerId()) : that.getSelectedAnswerId() != null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Follows equals field by field, so equal models hash alike. Each step is result*31 plus the
    // field's part; for example, a base hash of 7 followed by a set bound listener gives 7*31+1 =
    // 218.
    int result = super.hashCode();
    result = 31 * result + (onBoundListener_Epoxy_GeneratedModel != null ? 1 : 0);
    result = 31 * result + (onUnboundListener_Epoxy_GeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener_Epoxy_GeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener_Epoxy_GeneratedModel != null ? 1 : 0);
    result = 31 * result + (triviaThreeListQueryClass != null ? triviaThreeListQueryClass.hashCode() : 0);
    result = 31 * result + (shouldShowAnswers ? 1 : 0);
    result = 31 * result + (onAnswerClickListener != null ? onAnswerClickListener.hashCode() : 0);
    result = 31 * result + (getSelectedAnswerId() != null ? getSelectedAnswerId().hashCode() : 0);
    return result;
  }
}
