/*
 * Binds one mission row to a MissionViewHolder and routes its taps to a MissionsViewModel. Each
 * setter stores its variable, sets its bit in mDirtyFlags under the lock and requests a rebind.
 * executeBindings takes and clears those bits, copies the holder's title, progress, collected flag
 * and actions label into the views, and attaches four click listeners on a full invalidate.
 * onItemClick reads the view model, holder and starsBinding at tap time, so changing the view
 * model or starsBinding alone redraws nothing. The constructor maps the views and creates the
 * listeners before invalidateAll queues the first pass.
 */
package live.trivia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import live.trivia.R;

/**
 * Implementing Listener lets each click listener built in the constructor call back into
 * onItemClick with its own source id.
 */
public class MissionStarsBindingImpl extends MissionStarsBinding implements live.trivia.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expression to their slots in the array that
     * mapBindings fills. Slots 0 to 7 hold the views found by binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.badgeContainer, 8);
        sViewsWithIds.put(R.id.rightGuideline, 9);
        sViewsWithIds.put(R.id.statusIcon, 10);
        sViewsWithIds.put(R.id.iconGl, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Like the root in slot 0, the container in slot 5 has no public field; it is kept here only
     * so executeBindings can give it a click listener.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView5;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    /**
     * Pending-change bits. After construction, every read and write of this field happens inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public MissionStarsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 12-slot array from the root, the binding tags and the id table
        // above; the private constructor then casts each slot into a field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private MissionStarsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, which setStarsBinding registers and onFieldChange handles.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[10]
            , (android.widget.TextView) bindings[4]
            );
        // The eight views found by binding tag (slots 0 to 7) have their tag reset to null once
        // they are mapped.
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.rewardText.setTag(null);
        this.progressBar.setTag(null);
        this.starsFrame.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        // initialize callback listeners
        this.mCallback17 = new live.trivia.generated.callback.OnClickListener(this, 3);
        // The second argument is the source id that onItemClick switches on: 3 for titleText, 4
        // for descriptionText, 1 for the root and 2 for the slot 5 container.
        this.mCallback15 = new live.trivia.generated.callback.OnClickListener(this, 4);
        this.mCallback14 = new live.trivia.generated.callback.OnClickListener(this, 1);
        this.mCallback16 = new live.trivia.generated.callback.OnClickListener(this, 2);
        // Runs last, so the first executeBindings finds every listener field already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the initial -1 with 0x8 alone. Since 0x8 also matches the 0xc mask
                // in executeBindings, the first pass both attaches listeners and binds the holder fields.
                mDirtyFlags = 0x8L;
        }
        // requestRebind schedules a pass instead of binding inline, so several setter calls in a
        // row are folded into one executeBindings run.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including 0x1 and 0x2, which cause no view work. So this stays
            // true until the next pass clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for ids this layout doesn't declare. A value of the wrong type for a known
        // id fails at the cast with ClassCastException.
        boolean variableSet = true;
        if (live.trivia.BR.binding == variableId) {
            setStarsBinding((live.trivia.databinding.MissionStarsBinding) variable);
        } else if (live.trivia.BR.mission == variableId) {
            setMissionViewHolder((live.trivia.missions.MissionViewHolder) variable);
        } else if (live.trivia.BR.missionsViewModel == variableId) {
            setViewModel((live.trivia.missions.MissionsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStarsBinding((live.trivia.databinding.MissionStarsBinding) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeStarsBinding(live.trivia.databinding.MissionStarsBinding StarsBinding, int fieldId) {
        // Only a whole-object notification marks the field dirty and returns true; a notification
        // for a single property of starsBinding is ignored.
        if (fieldId == live.trivia.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setStarsBinding(@Nullable live.trivia.databinding.MissionStarsBinding StarsBinding) {
        // Registers the new object as local field 0 so that its change notifications reach onFieldChange.
        updateRegistration(0, StarsBinding);
        this.starsBinding = StarsBinding;
        synchronized(this) {
            // 0x1 is outside both masks in executeBindings, so a new starsBinding changes no view;
            // it is read only when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setMissionViewHolder(@Nullable live.trivia.missions.MissionViewHolder missionViewHolder) {
        this.missionViewHolder = missionViewHolder;
        synchronized(this) {
            // 0x4 falls inside the 0xc mask, so a new holder rebinds texts, visibility and
            // progress but leaves the listeners as they are.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable live.trivia.missions.MissionsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x2 matches neither mask, so executeBindings touches no view; the new view model
            // takes effect on the next tap.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter that runs during this pass sets its bit
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String missionViewHolderDescription = null;
        boolean missionViewHolderIsComplete = false;
        int missionViewHolderCurrentStage = 0;
        // The holder is read once, so every view in this pass is fed from the same object even if
        // the setter runs meanwhile.
        live.trivia.missions.MissionViewHolder missionViewHolder = this.missionViewHolder;
        java.lang.String stringValueOfMissionViewHoldterCurrentStageReward = null;

        // 0xc is 0x4 (holder) or 0x8 (invalidate). After setViewModel and setMissionViewHolder,
        // dirtyFlags is 0x6. 0x6 & 0xc is 0x4, so the holder is read; 0x6 & 0x8 is 0, so the
        // listeners are not reattached.
        if ((dirtyFlags & 0xcL) != 0) {



                // A null holder leaves the defaults in place: null texts, collected false and
                // progress 0.
                if (missionViewHolder != null) {
                    // read missionViewHolder.title
                    missionViewHolderDescription = missionViewHolder.title;
                    // read missionViewHolder.collected
                    missionViewHolderIsComplete = missionViewHolder.collected;
                    // read missionViewHolder.progress
                    missionViewHolderCurrentStage = missionViewHolder.progress;
                    // read missionViewHolder.getActionsLabel()
                    stringValueOfMissionViewHoldterCurrentStageReward = missionViewHolder.getActionsLabel();
                }


        }
        // The listeners read the view model and holder at tap time, so attaching them once per
        // full invalidate is enough.
        if ((dirtyFlags & 0x8L) != 0) {

            this.titleText.setOnClickListener(mCallback17);
            this.descriptionText.setOnClickListener(mCallback15);
            this.mboundView0.setOnClickListener(mCallback14);
            this.mboundView5.setOnClickListener(mCallback16);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Both extension binders receive the holder itself, null included, rather than the
            // values read above.
            live.trivia.missions.MissionsExtensionsKt.bindMissionStatus(this.titleText, missionViewHolder);
            // setVisible receives the collected flag, which is false when the holder is null.
            live.trivia.utils.ui.ExtensionsKt.setVisible(this.starsFrame, missionViewHolderIsComplete);
            live.trivia.missions.MissionsExtensionsKt.bindMissionButton(this.descriptionText, missionViewHolder);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rewardText, missionViewHolderDescription);
            // progress is a percentage, set against the bar's maximum of 100.
            this.progressBar.setProgress(missionViewHolderCurrentStage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, stringValueOfMissionViewHoldterCurrentStageReward);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;
        // missionViewHolder
        live.trivia.missions.MissionViewHolder missionViewHolder = this.missionViewHolder;
        // viewModel
        live.trivia.missions.MissionsViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull2 = false;
        // viewModel
        live.trivia.missions.MissionsViewModel viewModel1 = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull3 = false;
        // starsBinding
        live.trivia.databinding.MissionStarsBinding starsBinding = this.starsBinding;
        // missionViewHolder
        live.trivia.missions.MissionViewHolder missionViewHolder1 = this.missionViewHolder;
        // viewModel
        live.trivia.missions.MissionsViewModel viewModel2 = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull4 = false;


        // Every field was read before the switch, so each case sees the values current at tap
        // time. With a null view model, every case does nothing.
        switch(sourceId) {
            // Root tap: calls onMissionClicked with the holder, which may be null.
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onMissionClicked(missionViewHolder);
                }
                break;
            }
            case 4: {
                viewModelJavaLangObjectNull3 = (viewModel1) != (null);
                if (viewModelJavaLangObjectNull3) {




                    viewModel1.onMissionClicked(missionViewHolder1);
                }
                break;
            }
            // A titleText tap calls onMissionAction without checking onProgress or collected. It
            // passes the tapped view, the holder and starsBinding.
            case 3: {
                viewModelJavaLangObjectNull1 = (viewModel2) != (null);
                if (viewModelJavaLangObjectNull1) {




                    viewModel2.onMissionAction(callbackArg_0, missionViewHolder1, starsBinding);
                }
                break;
            }
            case 2: {
                // missionViewHolder != null
                boolean missionViewHolderJavaLangObjectNull = false;
                // missionViewHolder
                live.trivia.missions.MissionViewHolder missionViewHolder2 = this.missionViewHolder;
                // !missionViewHolder.onProgress
                boolean missionViewHolderIsLockedNot = false;
                // !missionViewHolder.collected
                boolean missionViewHolderIsCompleteNot = false;
                // missionViewHolder.onProgress
                boolean missionViewHolderIsLocked = false;
                // missionViewHolder.collected
                boolean missionViewHolderIsComplete = false;


                // Source 2 acts only when the holder is non-null, neither in progress nor
                // collected, and a view model is set. Otherwise the click is dropped.
                missionViewHolderJavaLangObjectNull = (missionViewHolder2) != (null);
                if (missionViewHolderJavaLangObjectNull) {


                    if (missionViewHolderJavaLangObjectNull) {

                            missionViewHolderIsLocked = missionViewHolder2.onProgress;

                        missionViewHolderIsLockedNot = !missionViewHolderIsLocked;
                    }
                    // For a mission in progress, collected is never read and its negation stays
                    // false, which blocks the call below.
                    if (missionViewHolderIsLockedNot) {

                            missionViewHolderIsComplete = missionViewHolder2.collected;

                        missionViewHolderIsCompleteNot = !missionViewHolderIsComplete;
                    }

                    viewModelJavaLangObjectNull4 = (viewModel2) != (null);
                    if ((missionViewHolderIsCompleteNot) && (viewModelJavaLangObjectNull4)) {




                        // missionViewHolder1 was read from the same field as the checked
                        // missionViewHolder2, earlier in this same call.
                        viewModel2.onMissionAction(callbackArg_0, missionViewHolder1, starsBinding);
                    }
                }
            }
        }
    }
}
// flag mapping
//   flag 0 (0x1L): starsBinding
//   flag 1 (0x2L): viewModel
//   flag 2 (0x4L): missionViewHolder
//   flag 3 (0x8L): null
//  end flag mapping
