/*
 * Binds EmailActivity's three view fields by resource id and nulls them on unbind. unbind may run
 * only once; a second call throws IllegalStateException.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class EmailActivity_ViewBinding implements Unbinder {
  private EmailActivity target;

  public EmailActivity_ViewBinding(EmailActivity target) {
    // With only the activity given, views are looked up from its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EmailActivity_ViewBinding(EmailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not the given type; the
    // quoted field name appears in that error.
    target.et_email = Utils.findRequiredViewAsType(source, R.id.activity_email_etEmail, "field 'et_email'", EditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.activity_email_register, "field 'btn_send'", FrameLayout.class);
    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    EmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_email = null;
    target.btn_send = null;
    target.iv_toolbar_back = null;
  }
}
