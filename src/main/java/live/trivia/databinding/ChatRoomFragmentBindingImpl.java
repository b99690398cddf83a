/*
 * Binds chat_room_fragment to a ChatRoomViewModel, with two-way binding of the message input. Text
 * flows from the view model's message LiveData into messageInput in executeBindings, and flows
 * back through messageInputListener as the user types. dirtyFlags records what changed: a new view
 * model from setViewModel, a LiveData notification through onFieldChange, or invalidateAll.
 * executeBindings takes and clears the flags under the lock, then repeats only the steps those
 * bits call for.
 */
package live.trivia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import live.trivia.chat.ChatRoomViewModel;
import live.trivia.utils.ui.CustomEditText;

public class ChatRoomFragmentBindingImpl extends ChatRoomFragmentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    /**
     * Bits: 1 message LiveData changed, 2 view model set, 4 full rebind; -1 covers all until
     * invalidateAll() sets 4.
     */
    private long dirtyFlags = -1;
    // Writes text typed into the input back to the view model.
    private InverseBindingListener messageInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the current text of the view, not the LiveData, so the view model receives
            // what the user typed.
            String viewModelMessageInputGet = TextViewBindingAdapter.getTextString(messageInput);
            ChatRoomViewModel viewModel = mChatRoomViewModel;
            // Does nothing while no view model or no message LiveData is set, so such keystrokes
            // are dropped instead of failing.
            if ((viewModel != null ? 1 : 0) != 0) {
                MutableLiveData<String> messageInput = viewModel.getMessageInput();
                if ((messageInput == null ? 0 : 1) != 0) {
                    messageInput.setValue(viewModelMessageInputGet);
                }
            }
        }
    };
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        includedLayouts = null;
        // Maps view ids to slots 2 to 8. Slot 1, messageInput, is not listed here, and the
        // constructor clears its tag.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(2131362066, 2);
        viewIdMap.put(2131362979, 3);
        viewIdMap.put(2131362070, 4);
        viewIdMap.put(2131362068, 5);
        viewIdMap.put(2131362818, 6);
        viewIdMap.put(2131362817, 7);
        viewIdMap.put(2131362653, 8);
    }

    public ChatRoomFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }

    private ChatRoomFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts fix the slot layout: 1 messageInput, 2 toolbar, 3 bottomLayout, 4 titleView, 5
        // messagesList, 6 topLayout, 7 sendButton and 8 progressBar. Moving a view to another slot
        // means changing both this line and viewIdMap.
        super(bindingComponent, root, 1, (Toolbar) bindings[2], (RecyclerView) bindings[5], (TextView) bindings[4], (CustomEditText) bindings[1], (ProgressBar) bindings[8], (ImageButton) bindings[7], (ConstraintLayout) bindings[6], (ConstraintLayout) bindings[3]);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        this.messageInput.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Reports whether bindings still have to run.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // Marks everything dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.chatRoomViewModel (2) is accepted. Any other id returns false, telling the
        // caller the variable is not in this layout.
        boolean variableSet = true;
        if (live.trivia.BR.chatRoomViewModel == variableId) {
            setViewModel((ChatRoomViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    private boolean onChangeMessageInput(MutableLiveData<String> messageInput, int fieldId) {
        // Field id 0 is a change to the LiveData's value. It sets bit 1, so the next
        // executeBindings reads the text again.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the message LiveData that executeBindings registers.
                return onChangeMessageInput((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ChatRoomViewModel viewModel) {
        this.mChatRoomViewModel = viewModel;
        synchronized (this) {
            // Bit 2 marks a new view model. The notifyPropertyChanged(2) that follows uses the
            // same id as BR.chatRoomViewModel.
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    // Pushes the view model's message text into the input and attaches the text watcher.
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies the flags and resets them under one lock, so a change that arrives during
            // this run sets fresh bits for the next run.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ChatRoomViewModel viewModel = mChatRoomViewModel;
        String viewModelMessageInputGet = null;
        // Any of bits 1, 2 and 4 means the LiveData or its owner may have changed. For example,
        // setViewModel on a clean binding leaves the flags at 2, and 2 & 7 is nonzero, so this
        // branch runs.
        if ((dirtyFlags & 7) != 0) {
            MutableLiveData<String> messageInput = null;
            if (viewModel != null) {
                messageInput = viewModel.getMessageInput();
            }
            // Moves the registration of local field 0 to the current LiveData, or to none when it
            // is null, so later value changes reach onChangeMessageInput.
            updateLiveDataRegistration(0, messageInput);
            if (messageInput != null) {
                viewModelMessageInputGet = messageInput.getValue();
            }
        }
        if ((dirtyFlags & 7) != 0) {
            // A null view model or a null value passes null as the text here.
            TextViewBindingAdapter.setText(this.messageInput, viewModelMessageInputGet);
        }
        if ((dirtyFlags & 4) != 0) {
            // Only on a full rebind, so the watcher is attached once per invalidateAll() and not on every text
            // change.
            TextViewBindingAdapter.setTextWatcher(this.messageInput, null, null, null, messageInputListener);
        }
    }
}
