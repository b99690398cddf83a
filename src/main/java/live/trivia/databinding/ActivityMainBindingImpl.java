/*
 * Binds activity_main, whose only bound content is the included toolbar layout, so most of the
 * work here is passed on to toolbarBinding. The constructor maps the root view into five slots,
 * links the toolbar as a contained binding and marks everything dirty. hasPendingBindings,
 * invalidateAll and executeBindings each combine this binding's own dirtyFlags with the toolbar
 * binding's state.
 */
package live.trivia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import live.trivia.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    /**
     * -1 sets every bit until invalidateAll() in the constructor narrows it to 2.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        // Five slots: 0 the root layout, 1 the animation container, 2 the included toolbar with
        // layout toolbar, and 3 and 4 for the views found by id below.
        includedLayouts = new ViewDataBinding.IncludedLayouts(5);
        includedLayouts.setIncludes(0, new String[] {"toolbar"}, new int[] {2}, new int[] {R.layout.toolbar});
        viewIdMap = new SparseIntArray();
        // Each put sends a view id to a slot of the bindings array. The constructor's casts make
        // slot 3 fragmentContainer and slot 4 bottomNavigation.
        viewIdMap.put(2131362567, 3);
        viewIdMap.put(2131362451, 4);
    }

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (BottomNavigationView) bindings[4], (FragmentContainerView) bindings[3], (ToolbarBinding) bindings[2]);
        // Clears the root's tag once its slot has been filled.
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        Object view = bindings[1];
        // Slot 1 may be null, and then animationContainer stays null. Otherwise the view is bound
        // as a plain view binding.
        animationContainer = view != null ? AnimationContainerBinding.bind((View) view) : null;
        // Links the included toolbar binding to this one as its container.
        setContainedBinding(toolbarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    private final AnimationContainerBinding animationContainer;

    // Reports whether this binding or the included toolbar still has bindings to run.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock. Pending work in the included toolbar makes this return true
        // even when this binding's own flags are 0.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Marks everything dirty, also in the included toolbar, and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2. executeBindings tests no bits, so any nonzero value leads to the
            // same toolbar rebind.
            dirtyFlags = 2;
        }
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    // activity_main declares no variables.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    private boolean onChangeToolbar(ToolbarBinding toolbarBinding, int fieldId) {
        // Field id 0 is any change on the toolbar. It sets bit 1, so hasPendingBindings reports
        // true until the next executeBindings.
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
        // Local field 0 is the only field. Any other id is ignored and returns false.
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarBinding) object, fieldId);
        }
        return false;
    }

    // Clears the dirty flags and runs the included toolbar's bindings.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings at once instead of waiting for its own rebind.
        ViewDataBinding.executeBindingsOn(toolbarBinding);
    }
}
