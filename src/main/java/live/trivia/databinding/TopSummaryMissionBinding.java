/*
 * Declares the data-binding holder for the top_summary_mission layout, with a ConstraintLayout
 * root and three TextViews passed in by a subclass constructor. A MissionSummaryViewHolder
 * variable supplies the text for the views. Its setter is abstract, and
 * TopSummaryMissionBindingImpl records the change and asks for a rebind. The static inflate
 * methods build an instance from the layout without a parent.
 */
package live.trivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import live.trivia.R;
import live.trivia.missions.MissionSummaryViewHolder;

public abstract class TopSummaryMissionBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView summaryLabelText;

  @NonNull
  public final TextView summaryFirstText;

  @NonNull
  public final TextView summarySecondText;

  /**
   * Written through setSummaryViewHolder, which also sets a dirty flag. A direct assignment sets
   * no flag, so the views keep their old text until some other rebind.
   */
  @Bindable
  protected MissionSummaryViewHolder summaryViewHolder;

  /**
   * _localFieldCount sizes the base class's tracking of observed fields.
   * TopSummaryMissionBindingImpl passes 0 because it observes none.
   */
  protected TopSummaryMissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, TextView summaryLabelText, TextView summaryFirstText,
      TextView summarySecondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.summaryLabelText = summaryLabelText;
    this.summaryFirstText = summaryFirstText;
    this.summarySecondText = summarySecondText;
  }

  public abstract void setSummaryViewHolder(@Nullable MissionSummaryViewHolder summaryViewHolder);

  @Nullable
  public MissionSummaryViewHolder getSummaryViewHolder() {
    return summaryViewHolder;
  }

  @NonNull
  public static TopSummaryMissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever default component was registered with DataBindingUtil, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopSummaryMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and no attach, so the root gets no LayoutParams from a container.
    // The caller must add it to a parent.
    return (TopSummaryMissionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.top_summary_mission, null, false, bindingComponent);
  }
}
