/*
 * Connects GoProActivity's six view fields to their views by id and clears them again on unbind.
 * The one-argument constructor searches from the activity window's decor view. Each lookup throws
 * if the id is absent or the view has another type, so a layout mismatch fails when the views are
 * bound.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class GoProActivity_ViewBinding implements Unbinder {
  private GoProActivity target;

  public GoProActivity_ViewBinding(GoProActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoProActivity_ViewBinding(GoProActivity target, View source) {
    this.target = target;

    target.btnUpgradeToPro = Utils.findRequiredViewAsType(source, R.id.btnUpgradeToPro, "field 'btnUpgradeToPro'", FrameLayout.class);
    target.btnRestorePurchase = Utils.findRequiredViewAsType(source, R.id.btnRestorePurchase, "field 'btnRestorePurchase'", FrameLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'ivBack'", ImageView.class);
    target.llMembershipContent = Utils.findRequiredViewAsType(source, R.id.llMembershipContent, "field 'llMembershipContent'", LinearLayout.class);
    target.llWaitLayout = Utils.findRequiredViewAsType(source, R.id.llWaitLayout, "field 'llWaitLayout'", LinearLayout.class);
    target.llProLayout = Utils.findRequiredViewAsType(source, R.id.llProLayout, "field 'llProLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GoProActivity target = this.target;
    // target doubles as the bound flag: the first unbind nulls it, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnUpgradeToPro = null;
    target.btnRestorePurchase = null;
    target.ivBack = null;
    target.llMembershipContent = null;
    target.llWaitLayout = null;
    target.llProLayout = null;
  }
}
