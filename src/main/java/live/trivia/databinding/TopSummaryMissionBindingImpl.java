/*
 * Implements the summary binding around a dirty-flag word. The constructor maps the layout's four
 * views, clears their binding tags and marks everything dirty. setSummaryViewHolder stores the
 * holder, sets a flag and requests a rebind. executeBindings later takes and clears the flags in
 * one step, then copies the holder's getTitle and getRefreshAt text into the first and second
 * TextViews. Every read and write of the flags happens under the instance lock.
 */
package live.trivia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import live.trivia.R;
import live.trivia.missions.MissionSummaryViewHolder;

/**
 * Pending work lives in mDirtyFlags. Bit 0x1 is set when the holder changes, bit 0x2 is set by
 * invalidateAll(), and mask 0x3 covers both.
 */
public class TopSummaryMissionBindingImpl extends TopSummaryMissionBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the label view is looked up by id, into binding slot 3. The other views come from the
    // layout's binding tags, which is why their tags are cleared in the constructor.
    sViewsWithIds.put(R.id.summary_label_text, 3);
  }

  /**
   * Starts with every bit set, so the binding counts as pending before the constructor's
   * invalidateAll replaces the value with 0x2.
   */
  private long mDirtyFlags = -1L;

  public TopSummaryMissionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills 4 slots: 0 is the root, 1 and 2 are the bound TextViews and 3 is the
    // label. These indices must match the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private TopSummaryMissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    this.summaryFirstText.setTag(null);
    this.summarySecondText.setTag(null);
    setRootTag(root);
    // Makes sure the first executeBindings writes into both TextViews, either the holder's text or
    // null if no holder is set yet.
    invalidateAll();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so a pending 0x1 bit is dropped. Nothing is lost, because
      // executeBindings accepts 0x2 on its own and reads the current holder anyway.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (live.trivia.BR.missionSummary == variableId) {
      setSummaryViewHolder((MissionSummaryViewHolder) variable);
    } else {
      // Any other variable id returns false, which tells the caller this layout has no such
      // variable.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSummaryViewHolder(@Nullable MissionSummaryViewHolder summaryViewHolder) {
    // The field is written before the flag is set under the lock. A rebind that sees the flag
    // therefore also sees the new holder.
    this.summaryViewHolder = summaryViewHolder;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the local field count is 0), so a field change is never
    // accepted.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and clears the flags in one locked step. A setter that runs later in this method
      // sets a fresh bit and gets its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String summaryViewHolderSubtitleText = null;
    String summaryViewHolderTitleText = null;
    // Read once into a local, so both strings come from the same holder even if the field is
    // replaced meanwhile.
    MissionSummaryViewHolder summaryViewHolder = this.summaryViewHolder;

    // After only setSummaryViewHolder the flags are 0x1, and after only invalidateAll() they are 0x2. Either
    // value passes the 0x3 test.
    if ((dirtyFlags & 0x3L) != 0) {
        // With a null holder both strings stay null, and the two TextViews are emptied instead of
        // keeping stale text.
        if (summaryViewHolder != null) {
          summaryViewHolderTitleText = summaryViewHolder.getTitle();
          summaryViewHolderSubtitleText = summaryViewHolder.getRefreshAt();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.summaryFirstText, summaryViewHolderTitleText);
      TextViewBindingAdapter.setText(this.summarySecondText, summaryViewHolderSubtitleText);
    }
  }
}
