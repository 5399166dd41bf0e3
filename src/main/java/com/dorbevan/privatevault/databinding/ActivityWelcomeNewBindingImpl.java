/*
 * Binds the activity_welcome_new layout, which has no variables or expressions, so the binding
 * only locates views and tracks one dirty flag. mapBindings uses the static id table to fill one
 * array slot for each view that has an id. The constructor passes those slots to the parent's view
 * fields. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags, and each access
 * holds this object's lock.
 */
package com.dorbevan.privatevault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.widget.FuduButton;

import me.relex.circleindicator.CircleIndicator;

public class ActivityWelcomeNewBindingImpl extends ActivityWelcomeNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // A null value tells mapBindings there are no included layouts to resolve.
        sIncludes = null;
        // Slot 0 is reserved for the root, so the four ids take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.btn_skip, 2);
        sViewsWithIds.put(R.id.indicator, 3);
        sViewsWithIds.put(R.id.btn_next, 4);
    }
    @NonNull
    private final FrameLayout boundView0;

    public ActivityWelcomeNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots in total: the root at index 0 plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityWelcomeNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered into the parent's parameter order: btnNext from slot 4
        // (btn_next), btnSkip from 2, indicator from 3 and viewPager from 1. A local field count
        // of 0 means no fields are observed.
        super(bindingComponent, root, 0
            , (FuduButton) bindings[4]
            , (FuduButton) bindings[2]
            , (CircleIndicator) bindings[3]
            , (ViewPager) bindings[1]
            );
        this.boundView0 = (FrameLayout) bindings[0];
        // Clears the root's existing tag; setRootTag then stores this binding on the root view.
        this.boundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the only pending work is this whole-layout pass;
                // requestRebind then schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from construction or invalidateAll until executeBindings resets the
            // flag to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so nothing is stored, yet true is returned for any variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a change here never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to evaluate, so clearing the flag is the entire pass.
            mDirtyFlags = 0;
        }
    }
    /**
     * Java runs this initializer after the superclass constructor returns and before the
     * constructor body, so the invalidateAll call there overwrites the all-ones value with 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
