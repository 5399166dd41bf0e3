/*
 * Fills the activity's three row fields from a root view and clears them again on unbind. The
 * one-argument constructor uses the activity window's decor view as that root.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class ImageFilterSaveActivity_ViewBinding implements Unbinder {

    private ImageFilterSaveActivity target;

    public ImageFilterSaveActivity_ViewBinding(ImageFilterSaveActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ImageFilterSaveActivity_ViewBinding(ImageFilterSaveActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under the root or the view is not a
        // LinearLayout.
        target.llOverwrite = Utils.findRequiredViewAsType(source, R.id.custom_save_image_filter_layout_llOverwrite, "field 'llOverwrite'", LinearLayout.class);
        target.llCopy = Utils.findRequiredViewAsType(source, R.id.custom_save_image_filter_layout_llCopy, "field 'llCopy'", LinearLayout.class);
        target.llClose = Utils.findRequiredViewAsType(source, R.id.custom_save_image_filter_layout_llClose, "field 'llClose'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ImageFilterSaveActivity target = this.target;
        // A second unbind throws because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llOverwrite = null;
        target.llCopy = null;
        target.llClose = null;
    }
}
