/*
 * Connects HomeActivity's recycler view, ad container and settings layout to its fields, looking
 * them up under the window's decor view unless another root view is given. unbind nulls the same
 * fields and the stored target, so a second call throws IllegalStateException. The required
 * lookups throw when a view id is absent from the layout.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
    target.llSetting = Utils.findRequiredViewAsType(source, R.id.llToolbarSetting, "field 'llSetting'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAdViewContainer = null;
    target.llSetting = null;
  }
}
