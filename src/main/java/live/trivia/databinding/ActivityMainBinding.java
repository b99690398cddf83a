/*
 * Declares the three views of the main activity layout that callers use directly; the toolbar is
 * exposed as its own binding. The subclass finds the views and passes them into the constructor.
 */
package live.trivia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final BottomNavigationView bottomNavigation;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final ToolbarBinding toolbarBinding;

    /**
     * The local field count goes to ViewDataBinding, which sizes its per-field change listeners
     * from it.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, BottomNavigationView bottomNavigation, FragmentContainerView fragmentContainer, ToolbarBinding toolbarBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomNavigation = bottomNavigation;
        this.fragmentContainer = fragmentContainer;
        this.toolbarBinding = toolbarBinding;
    }
}
