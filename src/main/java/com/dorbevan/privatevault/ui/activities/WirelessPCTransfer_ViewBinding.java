package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

/**
 * Fills the four view fields of WirelessPCTransfer by id, and unbind sets them back to null. The
 * one-argument constructor looks the views up from the window's decor view.
 */
public class WirelessPCTransfer_ViewBinding implements Unbinder {
  private WirelessPCTransfer target;

  public WirelessPCTransfer_ViewBinding(WirelessPCTransfer target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws an exception naming the field if an id is absent or belongs to a
   * view of another type.
   */
  public WirelessPCTransfer_ViewBinding(WirelessPCTransfer target, View source) {
    this.target = target;

    target.tv_ipAddress = Utils.findRequiredViewAsType(source, R.id.tv_ipAddress, "field 'tv_ipAddress'", TextView.class);
    target.tvOn = Utils.findRequiredViewAsType(source, R.id.tvOn, "field 'tvOn'", TextView.class);
    target.tvOff = Utils.findRequiredViewAsType(source, R.id.tvOff, "field 'tvOff'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    WirelessPCTransfer target = this.target;
    // unbind can run once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_ipAddress = null;
    target.tvOn = null;
    target.tvOff = null;
    target.ivBack = null;
  }
}
