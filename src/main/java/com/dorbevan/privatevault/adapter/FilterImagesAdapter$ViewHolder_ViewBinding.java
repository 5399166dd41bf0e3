/*
 * Binds the three views of a filter preview row onto a FilterImagesAdapter.ViewHolder and later
 * clears them. The constructor looks each view up by its ID in the row. Because these are required
 * lookups, a missing view fails at bind time. unbind drops the stored holder and nulls the same
 * fields, so it can run only once per binding.
 */
package com.dorbevan.privatevault.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class FilterImagesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FilterImagesAdapter.ViewHolder target;

  public FilterImagesAdapter$ViewHolder_ViewBinding(FilterImagesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.acitivity_filter_image_ivfirst, "field 'iv'", ImageView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.item_filter_image_layout_ivSelected, "field 'ivSelected'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_filter_image_layout_tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterImagesAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.ivSelected = null;
    target.tvName = null;
  }
}
