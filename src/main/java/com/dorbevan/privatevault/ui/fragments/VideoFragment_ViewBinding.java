/*
 * Wires VideoFragment's @BindView fields to the views in its layout and clears them again. The
 * one-argument constructor searches the activity window's decor view, while the two-argument one
 * looks up each id in the given view. Each lookup requires the view to exist and to match the
 * field's type. unbind nulls every field and can run only once.
 */
package com.dorbevan.privatevault.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorbevan.privatevault.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  public VideoFragment_ViewBinding(VideoFragment target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_add, "field 'ivAdd'", ImageView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fragment_images_layoutFabEdit, "field 'fabEdit'", FloatingActionButton.class);
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragmentSubDirector_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.llNoAlbum = Utils.findRequiredViewAsType(source, R.id.llNoAlbum, "field 'llNoAlbum'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    // target is cleared before the fields, so a second unbind hits this throw instead of touching
    // the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_toolbar_back = null;
    target.ivAdd = null;
    target.fabEdit = null;
    target.mAdViewContainer = null;
    target.mRecyclerView = null;
    target.llNoAlbum = null;
  }
}
