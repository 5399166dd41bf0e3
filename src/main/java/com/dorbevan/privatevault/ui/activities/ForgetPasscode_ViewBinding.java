/*
 * Binds ForgetPasscode's email field, send FrameLayout, back arrow and toolbar Button by resource
 * id, and nulls them again on unbind. The one-argument constructor searches the activity's decor
 * view, so setContentView must have run first. Each lookup is required and type-checked, so a
 * layout change that drops or retypes one of these views fails at bind time. unbind clears the
 * target first, so a second call throws IllegalStateException.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class ForgetPasscode_ViewBinding implements Unbinder {
  private ForgetPasscode target;

  public ForgetPasscode_ViewBinding(ForgetPasscode target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasscode_ViewBinding(ForgetPasscode target, View source) {
    this.target = target;

    target.et_email = Utils.findRequiredViewAsType(source, R.id.activity_forget_passcode_email, "field 'et_email'", EditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.activity_forget_passcode_send, "field 'btn_send'", FrameLayout.class);
    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.activity_forget_toolbar_register = Utils.findRequiredViewAsType(source, R.id.activity_forget_toolbar_register, "field 'activity_forget_toolbar_register'", Button.class);
  }

  @Override
  public void unbind() {
    ForgetPasscode target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_email = null;
    target.btn_send = null;
    target.iv_toolbar_back = null;
    target.activity_forget_toolbar_register = null;
  }
}
