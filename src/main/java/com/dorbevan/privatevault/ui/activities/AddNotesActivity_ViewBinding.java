/*
 * Assigns AddNotesActivity's annotated view fields by resource id from a source view, and releases
 * them in unbind. Every lookup is required, so a layout without one of these ids, or with a view
 * of another class, makes construction throw instead of leaving a field null.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class AddNotesActivity_ViewBinding implements Unbinder {
  private AddNotesActivity target;

  public AddNotesActivity_ViewBinding(AddNotesActivity target) {
    // With only the activity given, the window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AddNotesActivity_ViewBinding(AddNotesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the id is
    // absent or the view has a different class.
    target.btnToolbarSave = Utils.findRequiredViewAsType(source, R.id.activity_add_notes_toolbar_btnSave, "field 'btnToolbarSave'", Button.class);
    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.activity_add_notes_btnSave, "field 'btnSave'", FrameLayout.class);
    target.etDes = Utils.findRequiredViewAsType(source, R.id.activity_add_notes_etDes, "field 'etDes'", EditText.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.activity_add_notes_etTitle, "field 'etTitle'", EditText.class);
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AddNotesActivity target = this.target;
    // unbind works only once. After target is set to null, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set back to null so the activity keeps no references to the views after
    // unbinding.
    target.btnToolbarSave = null;
    target.iv_toolbar_back = null;
    target.rootLayout = null;
    target.btnSave = null;
    target.etDes = null;
    target.etTitle = null;
    target.mAdViewContainer = null;
    target.tvToolbarTitle = null;
  }
}
