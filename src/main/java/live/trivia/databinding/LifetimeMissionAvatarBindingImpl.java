/*
 * Connects a MissionViewHolder and a MissionsViewModel to the views of the lifetime_mission_avatar
 * layout. Each setter stores its variable, sets a bit in dirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits and rewrites only what they mark. Four click
 * listeners, built once with ids 1 to 4, send every tap to onItemClick, which picks a view-model
 * call from the tapped view and the mission's state.
 */
package live.trivia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import live.trivia.BR;
import live.trivia.R;
import live.trivia.generated.callback.OnClickListener;
import live.trivia.missions.MissionViewHolder;
import live.trivia.missions.MissionsExtensionsKt;
import live.trivia.missions.MissionsViewModel;
import live.trivia.utils.ui.ExtensionsKt;

public class LifetimeMissionAvatarBindingImpl extends LifetimeMissionAvatarBinding implements OnClickListener.Listener {

        @Nullable
        private static final ViewDataBinding.IncludedLayouts includedLayouts;
        @Nullable
        private static final SparseIntArray viewIdMap;

        static {
                includedLayouts = null;
                // Views that carry an id but no binding expression are found by id. starText lands
                // in slot 10 and badgeProgressLayout in slot 11 of the twelve slots mapBindings
                // fills.
                final SparseIntArray array = new SparseIntArray();
                viewIdMap = array;
                array.put(R.id.starText, 10);
                array.put(R.id.badgeProgressLayout, 11);
        }

        @NonNull
        private final ConstraintLayout rootLayout;
        @NonNull
        private final ConstraintLayout badgeLayout;
        /**
         * The four listeners are created once in the constructor and attached to views only during
         * a full invalidation pass.
         */
        @Nullable
        private final android.view.View.OnClickListener titleClickListener;
        @Nullable
        private final android.view.View.OnClickListener subtitleClickListener;
        @Nullable
        private final android.view.View.OnClickListener badgeClickListener;
        @Nullable
        private final android.view.View.OnClickListener rootClickListener;
        /**
         * Bit 1 marks avatarBinding, 2 missionsViewModel, 4 missionViewHolder and 8 a full
         * invalidation. Every read and write happens under synchronized(this), so concurrent
         * setters cannot lose bits.
         */
        private long dirtyFlags;

        public LifetimeMissionAvatarBindingImpl(@Nullable final DataBindingComponent bindingComponent,
                        @NonNull final View root) {
                this(bindingComponent, root,
                                mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap));
        }

        private LifetimeMissionAvatarBindingImpl(final DataBindingComponent bindingComponent, final View root,
                        final Object[] bindings) {
                // Slots 0 to 9 are the views mapBindings located by binding tag, and 10 and 11 are
                // those found through viewIdMap. The 1 sizes the observed-variable table for
                // avatarBinding.
                super(bindingComponent, root, 1,
                                (RoundedImageView) bindings[5],
                                (ConstraintLayout) bindings[10],
                                (TextView) bindings[7],
                                (FrameLayout) bindings[9],
                                (TextView) bindings[8],
                                (TextView) bindings[1],
                                (TextView) bindings[2],
                                (ProgressBar) bindings[3],
                                (FrameLayout) bindings[11],
                                (TextView) bindings[4]);
                this.dirtyFlags = -1L;

                // Clears the tags that mapBindings used to find slots 0 to 9.
                this.avatarImage.setTag(null);
                this.titleText.setTag(null);
                this.lockOverlay.setTag(null);
                this.subtitleText.setTag(null);
                this.rootLayout = (ConstraintLayout) bindings[0];
                this.rootLayout.setTag(null);
                this.badgeLayout = (ConstraintLayout) bindings[6];
                this.badgeLayout.setTag(null);
                this.valueText.setTag(null);
                this.countText.setTag(null);
                this.progressBar.setTag(null);
                this.percentText.setTag(null);

                // Stores this binding on the root so it can be looked up from the view later.
                setRootTag(root);

                // The ids here are what onItemClick switches on: 1 root, 2 badge, 3 title, 4
                // subtitle.
                this.titleClickListener = new OnClickListener(this, 3);
                this.subtitleClickListener = new OnClickListener(this, 4);
                this.badgeClickListener = new OnClickListener(this, 2);
                this.rootClickListener = new OnClickListener(this, 1);

                // Replaces the -1 set above with 8, so the first pass attaches the listeners and
                // fills every view.
                invalidateAll();
        }

        /**
         * Routes a variable by its BR id to the typed setter, whose cast throws ClassCastException
         * for a wrong type. An unknown id returns false and changes nothing.
         */
        @Override
        public boolean setVariable(final int variableId, @Nullable final Object variable) {
                boolean variableSet = true;
                if (BR.binding == variableId) {
                        setAvatarBinding((LifetimeMissionAvatarBinding) variable);
                } else if (BR.mission == variableId) {
                        setMissionViewHolder((MissionViewHolder) variable);
                } else if (BR.missionsViewModel == variableId) {
                        setMissionsViewModel((MissionsViewModel) variable);
                } else {
                        variableSet = false;
                }
                return variableSet;
        }

        @Override
        protected boolean onFieldChange(final int localFieldId, final Object object,
                        final int fieldId) {
                // Only local field 0 is observed, which is avatarBinding as registered by
                // setAvatarBinding.
                if (localFieldId != 0) {
                        return false;
                }
                return onChangeAvatarBinding((LifetimeMissionAvatarBinding) object, fieldId);
        }

        private boolean onChangeAvatarBinding(final LifetimeMissionAvatarBinding object,
                        final int fieldId) {
                // Only a change of all properties marks bit 1 and requests a rebind, while a
                // single-property change returns false. Bit 1 lies outside the 0xC mask in
                // executeBindings, so this alone rewrites no view.
                if (fieldId == BR._all) {
                        synchronized (this) {
                                this.dirtyFlags |= 1L;
                        }
                        return true;
                }
                return false;
        }

        @Override
        public void setAvatarBinding(@Nullable final LifetimeMissionAvatarBinding bindingComponent) {
                // Moves the change observer in slot 0 to the new binding, so the old one no longer
                // reaches onFieldChange.
                updateRegistration(0, bindingComponent);
                this.avatarBinding = bindingComponent;
                synchronized (this) {
                        this.dirtyFlags |= 1L;
                }
                notifyPropertyChanged(1);
                super.requestRebind();
        }

        @Override
        public void setMissionViewHolder(@Nullable final MissionViewHolder missionViewHolder) {
                this.missionViewHolder = missionViewHolder;
                synchronized (this) {
                        // Bit 4 is inside the 0xC mask, so a new holder refreshes every value view
                        // on the next pass.
                        this.dirtyFlags |= 4L;
                }
                notifyPropertyChanged(3);
                super.requestRebind();
        }

        @Override
        public void setMissionsViewModel(@Nullable final MissionsViewModel missionsViewModel) {
                this.missionsViewModel = missionsViewModel;
                synchronized (this) {
                        // Bit 2 is outside the 0xC mask: the view model affects no view and is
                        // read only when a click arrives.
                        this.dirtyFlags |= 2L;
                }
                notifyPropertyChanged(5);
                super.requestRebind();
        }

        @Override
        protected void executeBindings() {
                final long dirtyFlags;
                synchronized (this) {
                        // Taking and resetting the bits under one lock keeps any bit a setter sets
                        // during this pass for the next one.
                        dirtyFlags = this.dirtyFlags;
                        this.dirtyFlags = 0L;
                }
                final MissionViewHolder missionViewHolder = this.missionViewHolder;
                String imageUrl = null;
                boolean onProgress = false;
                String starsText = null;
                String titleText = null;
                int progress = 0;
                String percentText = null;
                boolean locked = false;
                // 0xC covers bits 4 and 8. After setMissionViewHolder alone the flags are 4, and 4
                // & 0xC = 4, so values rebind but listeners stay as they are. After invalidateAll
                // the flags are 8, which satisfies both checks.
                final long changed12 = dirtyFlags & 0xCL;
                // For a null holder the defaults remain: null texts, progress 0, and
                // setMissionAvatar receives false, false and null.
                if (changed12 != 0L && missionViewHolder != null) {
                        imageUrl = missionViewHolder.avatar;
                        starsText = missionViewHolder.lifeTimeTheme;
                        onProgress = missionViewHolder.onProgress;
                        progress = missionViewHolder.progress;
                        percentText = missionViewHolder.getActionsLabel();
                        titleText = missionViewHolder.title;
                        // collected drives both the avatar's locked argument and the visibility of
                        // the lock overlay.
                        locked = missionViewHolder.collected;
                }
                if (changed12 != 0L) {
                        MissionsExtensionsKt.setMissionAvatar(this.avatarImage, onProgress, locked, imageUrl);
                        // The status and button helpers get the whole holder, which may be null.
                        MissionsExtensionsKt.bindMissionStatus(this.titleText, missionViewHolder);
                        ExtensionsKt.setVisible(this.lockOverlay, locked);
                        MissionsExtensionsKt.bindMissionButton(this.subtitleText, missionViewHolder);
                        TextViewBindingAdapter.setText(this.valueText, starsText);
                        TextViewBindingAdapter.setText(this.countText, titleText);
                        this.progressBar.setProgress(progress);
                        TextViewBindingAdapter.setText(this.percentText, percentText);
                }
                // Only a full invalidation reattaches listeners, since the listener objects never
                // change.
                if ((dirtyFlags & 8L) != 0L) {
                        this.titleText.setOnClickListener(this.titleClickListener);
                        this.subtitleText.setOnClickListener(this.subtitleClickListener);
                        this.rootLayout.setOnClickListener(this.rootClickListener);
                        this.badgeLayout.setOnClickListener(this.badgeClickListener);
                }
        }

        @Override
        public void invalidateAll() {
                synchronized (this) {
                        // Assigning drops any pending bits 1, 2 and 4, but 8 alone passes both
                        // checks in executeBindings, so nothing is skipped.
                        this.dirtyFlags = 8L;
                }
                requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
                synchronized (this) {
                        // True from any setter or invalidateAll until executeBindings clears the
                        // flags.
                        return this.dirtyFlags != 0L;
                }
        }

        @Override
        public final void onItemClick(final int viewId, final View view) {
                boolean value = false;
                switch (viewId) {
                        // Root tap: onMissionClicked runs whenever a view model is set, even with
                        // a null holder.
                        case 1: {
                                final MissionViewHolder missionViewHolder = this.missionViewHolder;
                                if (this.missionsViewModel != null) {
                                        value = true;
                                }
                                if (value) {
                                        this.missionsViewModel.onMissionClicked(missionViewHolder);
                                        return;
                                }
                                return;
                        }
                        // Badge tap: needs a holder and a view model, and acts only for a mission
                        // that is neither in progress nor collected. The null test comes first, so
                        // the field reads cannot throw.
                        case 2:
                                final MissionViewHolder missionViewHolder2 = this.missionViewHolder;
                                if (missionViewHolder2 != null) {
                                        value = true;
                                }
                                if (value && !missionViewHolder2.onProgress
                                                && !missionViewHolder2.collected
                                                && this.missionsViewModel != null) {
                                        this.missionsViewModel.onMissionAction(view, missionViewHolder2,
                                                        this.avatarBinding);
                                }
                                return;
                        // Title tap: calls onMissionAction without the badge's progress and
                        // collected checks, with a holder that may be null.
                        case 3:
                                final MissionViewHolder missionViewHolder3 = this.missionViewHolder;
                                final LifetimeMissionAvatarBinding avatarBinding = this.avatarBinding;
                                if (this.missionsViewModel != null) {
                                        value = true;
                                }
                                if (value) {
                                        this.missionsViewModel.onMissionAction(view, missionViewHolder3, avatarBinding);
                                }
                                return;
                        // Subtitle tap: same call as a root tap.
                        case 4:
                                final MissionViewHolder missionViewHolder4 = this.missionViewHolder;
                                if (this.missionsViewModel != null) {
                                        value = true;
                                }
                                if (value) {
                                        this.missionsViewModel.onMissionClicked(missionViewHolder4);
                                }
                                return;
                        default:
                                return;
                }
        }
}
