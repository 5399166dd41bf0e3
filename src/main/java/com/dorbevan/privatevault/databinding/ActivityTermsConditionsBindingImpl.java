/*
 * Binds the terms screen layout, which has views but no variables. The public constructor has
 * mapBindings walk the root into five slots, and the private one hands slots 1 to 4 to the parent
 * binding as typed views, clears the root's tag and marks itself dirty. executeBindings only
 * clears the dirty flags, since there is nothing to bind.
 */
package com.dorbevan.privatevault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.widget.FuduTextView;

public class ActivityTermsConditionsBindingImpl extends ActivityTermsConditionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root view. These ids fill slots 1 to 4, matching the casts below.
        sViewsWithIds.put(R.id.iv_toolbar_back, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tvToolbarTitle, 3);
        sViewsWithIds.put(R.id.webView, 4);
    }
    /**
     * Typed as View, so any root layout type fits.
     */
    @NonNull
    private final View boundView0;

    public ActivityTermsConditionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five is the root plus the four ids in sViewsWithIds; a new id needs both this count and
        // a new cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityTermsConditionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means the binding watches no observable fields, which is why onFieldChange always
        // answers false.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (Toolbar) bindings[2]
            , (FuduTextView) bindings[3]
            , (WebView) bindings[4]
            );
        this.boundView0 = (View) bindings[0];
        // The layout tag was only needed to find this binding; clearing it leaves the root's tag
        // free for other use.
        this.boundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Field initializers run after super returns and before the constructor body, so
     * invalidateAll's 0x1 replaces this all-ones start.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
