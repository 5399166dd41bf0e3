/*
 * Fills AddAlbumActivity's annotated view fields by looking up each resource id under a source
 * view, and clears them again in unbind. Each lookup is required, so a missing id or a view of the
 * wrong class makes construction fail rather than leave a field null.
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

public class AddAlbumActivity_ViewBinding implements Unbinder {
  private AddAlbumActivity target;

  public AddAlbumActivity_ViewBinding(AddAlbumActivity target) {
    // With only the activity given, the whole window's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public AddAlbumActivity_ViewBinding(AddAlbumActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException if the id is missing or the view
    // is not an instance of the given class. The quoted field name appears in that message.
    target.activity_album_toolbar_save = Utils.findRequiredViewAsType(source, R.id.activity_album_toolbar_save, "field 'activity_album_toolbar_save'", Button.class);
    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.activity_add_album_btnSave, "field 'button'", FrameLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.activity_add_album_etName, "field 'etName'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.activity_add_album_etPassword, "field 'etPassword'", EditText.class);
    target.etCnfPassword = Utils.findRequiredViewAsType(source, R.id.activity_add_album_etCnfPassword, "field 'etCnfPassword'", EditText.class);
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
  }

  @Override
  public void unbind() {
    AddAlbumActivity target = this.target;
    // The binding can be cleared only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views after unbinding.
    target.activity_album_toolbar_save = null;
    target.iv_toolbar_back = null;
    target.button = null;
    target.etName = null;
    target.etPassword = null;
    target.etCnfPassword = null;
    target.rootLayout = null;
    target.mAdViewContainer = null;
  }
}
