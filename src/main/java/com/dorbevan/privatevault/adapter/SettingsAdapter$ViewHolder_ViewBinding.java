/*
 * Binds the four views of a settings row onto a SettingsAdapter.ViewHolder and later clears them.
 * The constructor looks each view up by ID in the row. unbind nulls the same fields and the target
 * reference, so it can run once, and a repeat throws IllegalStateException.
 */
package com.dorbevan.privatevault.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class SettingsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter.ViewHolder target;

  public SettingsAdapter$ViewHolder_ViewBinding(SettingsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivSettingImage = Utils.findRequiredViewAsType(source, R.id.ivSettingImage, "field 'ivSettingImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_setting_layout_tvName, "field 'tvName'", TextView.class);
    target.llLines = Utils.findRequiredViewAsType(source, R.id.item_setting_layout_llLines, "field 'llLines'", LinearLayout.class);
    // llClick is the view the holder attaches its click listener to, so this lookup must succeed
    // before that listener is set.
    target.llClick = Utils.findRequiredViewAsType(source, R.id.item_setting_layout_llClick, "field 'llClick'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSettingImage = null;
    target.tvName = null;
    target.llLines = null;
    target.llClick = null;
  }
}
