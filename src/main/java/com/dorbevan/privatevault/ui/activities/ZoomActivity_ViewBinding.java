package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.widget.CustomImageVIew;

/**
 * Assigns the three view fields of ZoomActivity from the fragment's inflated view and clears them
 * in unbind. Each lookup throws if its id is missing. The blurred and sharp views are also
 * type-checked, while progressBar is taken as a plain View.
 */
public class ZoomActivity_ViewBinding implements Unbinder {
  private ZoomActivity target;

  public ZoomActivity_ViewBinding(ZoomActivity target, View source) {
    this.target = target;

    target.blurIv = Utils.findRequiredViewAsType(source, R.id.frag_video_image_layout_ivBlur, "field 'blurIv'", ImageView.class);
    target.originalIv = Utils.findRequiredViewAsType(source, R.id.itemVideoDirlayoutIv, "field 'originalIv'", CustomImageVIew.class);
    target.progressBar = Utils.findRequiredView(source, R.id.frag_video_image_layoutShowProgress, "field 'progressBar'");
  }

  @Override
  public void unbind() {
    ZoomActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blurIv = null;
    target.originalIv = null;
    target.progressBar = null;
  }
}
