/*
 * Binds ImagesFragment's annotated view fields by looking each one up by id inside a source view
 * and casting it to the field's type. A missing required view makes construction fail with the
 * field name in the error message, and unbind nulls every field so the screen's views are no
 * longer referenced.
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

public class ImagesFragment_ViewBinding implements Unbinder {
  private ImagesFragment target;

  public ImagesFragment_ViewBinding(ImagesFragment target) {
    // With no source given, the window's decor view is used as the root, so every bound view must
    // be inside the content set with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ImagesFragment_ViewBinding(ImagesFragment target, View source) {
    this.target = target;

    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_add, "field 'ivAdd'", ImageView.class);
    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragmentSubDirector_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fragment_images_layoutFabEdit, "field 'fabEdit'", FloatingActionButton.class);
    // Bound as a plain View with no cast, matching the field's declared type.
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
    target.llNoAlbum = Utils.findRequiredViewAsType(source, R.id.llNoAlbum, "field 'llNoAlbum'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImagesFragment target = this.target;
    // A second unbind throws because target was cleared by the first, which makes unbinding a
    // one-time step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAdd = null;
    target.iv_toolbar_back = null;
    target.mRecyclerView = null;
    target.fabEdit = null;
    target.mAdViewContainer = null;
    target.llNoAlbum = null;
  }
}
