/*
 * Binds FeedbackActivity's seven view fields by resource id and clears them on unbind. The
 * one-argument constructor searches the activity's decor view, so it must run after the content
 * view is set; the two-argument form takes any root view. Every lookup is required, so a missing
 * id or a view of the wrong type fails at bind time instead of later as a null field. unbind drops
 * the target reference first and throws IllegalStateException if called again.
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

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.activity_feedback_etName, "field 'et_name'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.activity_feedback_etEmail, "field 'et_email'", EditText.class);
    target.et_message = Utils.findRequiredViewAsType(source, R.id.activity_feedback_etMessage, "field 'et_message'", EditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.activity_feedback_btnSend, "field 'btn_send'", FrameLayout.class);
    target.btn_toolbar_send = Utils.findRequiredViewAsType(source, R.id.activity_feedback_toolbar_btnSend, "field 'btn_toolbar_send'", Button.class);
    // Uses plain findRequiredView because the field is declared as View, so no view type is
    // checked.
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_toolbar_back = null;
    target.et_name = null;
    target.et_email = null;
    target.et_message = null;
    target.btn_send = null;
    target.btn_toolbar_send = null;
    target.mAdViewContainer = null;
  }
}
