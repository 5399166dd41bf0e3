/*
 * Wires the annotated view fields of the activity to views found in its layout and clears them all
 * again on unbind. Binding fails with a descriptive error if a required view is missing or has the
 * wrong type.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class VideoViewActivity_ViewBinding implements Unbinder {
  private VideoViewActivity target;

  public VideoViewActivity_ViewBinding(VideoViewActivity target) {
    // With no source given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoViewActivity_ViewBinding(VideoViewActivity target, View source) {
    this.target = target;

    // Each lookup names its field, so a missing or wrongly typed view produces an error that
    // points at that field.
    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.activity_video_view_layout_viewPager, "field 'viewPager'", ViewPager.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.activity_video_view_layout_ivEdit, "field 'ivEdit'", ImageView.class);
    target.tv_export = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvExport, "field 'tv_export'", TextView.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvDelete, "field 'tv_delete'", TextView.class);
    // The ad container is kept as a plain View, so no type check applies.
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
  }

  @Override
  public void unbind() {
    VideoViewActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_toolbar_back = null;
    target.tvToolbarTitle = null;
    target.viewPager = null;
    target.ivEdit = null;
    target.tv_export = null;
    target.tv_delete = null;
    target.mAdViewContainer = null;
  }
}
