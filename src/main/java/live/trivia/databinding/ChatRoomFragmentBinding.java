/*
 * Declares the views of the chat room screen and the ChatRoomViewModel variable it shares with its
 * implementation. The constructor takes every view from the subclass. setViewModel is left to that
 * subclass, and getViewModel reads mChatRoomViewModel, which the setter assigns.
 */
package live.trivia.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import live.trivia.chat.ChatRoomViewModel;
import live.trivia.utils.ui.CustomEditText;

public abstract class ChatRoomFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final RecyclerView messagesList;
    @NonNull
    public final TextView titleView;
    /**
     * Null until setViewModel runs. The implementation reads it in executeBindings and in its text
     * listener, and both treat null as "nothing to bind".
     */
    @Bindable
    protected ChatRoomViewModel mChatRoomViewModel;
    @NonNull
    public final CustomEditText messageInput;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageButton sendButton;
    @NonNull
    public final ConstraintLayout topLayout;
    @NonNull
    public final ConstraintLayout bottomLayout;

    protected ChatRoomFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar, RecyclerView messagesList, TextView titleView, CustomEditText messageInput, ProgressBar progressBar, ImageButton sendButton, ConstraintLayout topLayout, ConstraintLayout bottomLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.messagesList = messagesList;
        this.titleView = titleView;
        this.messageInput = messageInput;
        this.progressBar = progressBar;
        this.sendButton = sendButton;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
    }

    /**
     * The implementation stores the model, sets its dirty bit, notifies the property change and
     * requests a rebind.
     */
    public abstract void setViewModel(@Nullable ChatRoomViewModel viewModel);

    @Nullable
    public ChatRoomViewModel getViewModel() {
        return mChatRoomViewModel;
    }
}
