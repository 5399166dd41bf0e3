/*
 * Binds FilterImageActivity's back arrow, filter RecyclerView, save Button, root LinearLayout and
 * ad container by resource id, and nulls them all on unbind. The one-argument constructor looks
 * views up in the activity's decor view, so the layout must already be set. A missing id or a
 * wrong view type fails at bind time, naming the field.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class FilterImageActivity_ViewBinding implements Unbinder {
  private FilterImageActivity target;

  public FilterImageActivity_ViewBinding(FilterImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FilterImageActivity_ViewBinding(FilterImageActivity target, View source) {
    this.target = target;

    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.recFilter = Utils.findRequiredViewAsType(source, R.id.acitivity_filter_image_recFilter, "field 'recFilter'", RecyclerView.class);
    target.btnSaveImg = Utils.findRequiredViewAsType(source, R.id.activity_filter_image_btnSaveImg, "field 'btnSaveImg'", Button.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'llRoot'", LinearLayout.class);
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
  }

  @Override
  public void unbind() {
    FilterImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the null check above rejects any later call with
    // IllegalStateException.
    this.target = null;

    target.iv_toolbar_back = null;
    target.recFilter = null;
    target.btnSaveImg = null;
    target.llRoot = null;
    target.mAdViewContainer = null;
  }
}
