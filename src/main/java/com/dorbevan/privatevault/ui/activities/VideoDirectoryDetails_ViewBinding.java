/*
 * Binds two views of a VideoDirectoryDetails screen into its fields, the toolbar add icon and the
 * recycler view, and sets both back to null on unbind.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class VideoDirectoryDetails_ViewBinding implements Unbinder {
  private VideoDirectoryDetails target;

  public VideoDirectoryDetails_ViewBinding(VideoDirectoryDetails target) {
    // With no root given, views are looked up under the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoDirectoryDetails_ViewBinding(VideoDirectoryDetails target, View source) {
    this.target = target;

    // The quoted field description appears in the exception thrown when the id is missing or the
    // view has a different type.
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_add, "field 'ivAdd'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoDirectoryDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw instead of running twice.
    this.target = null;

    target.ivAdd = null;
    target.mRecyclerView = null;
  }
}
