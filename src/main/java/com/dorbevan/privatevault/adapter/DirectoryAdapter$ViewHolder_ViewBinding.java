/*
 * Binds the eleven views of an album row into a DirectoryAdapter.ViewHolder and releases them. The
 * constructor looks each field up by id in the inflated row view, and unbind nulls the same fields
 * so the holder no longer references the views. Both methods must cover the same set of fields.
 */
package com.dorbevan.privatevault.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class DirectoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DirectoryAdapter.ViewHolder target;

  public DirectoryAdapter$ViewHolder_ViewBinding(DirectoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or belongs to a different view type,
    // and the quoted field name appears in that error.
    target.tvDirName = Utils.findRequiredViewAsType(source, R.id.item_sub_dir_layout_tvDirName, "field 'tvDirName'", TextView.class);
    target.llEditableLayout = Utils.findRequiredViewAsType(source, R.id.item_dir_layout_llEditableLayout, "field 'llEditableLayout'", LinearLayout.class);
    target.llClickableLayout = Utils.findRequiredViewAsType(source, R.id.item_dir_layout_llClickableLayout, "field 'llClickableLayout'", LinearLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.item_dir_layout_ivDelete, "field 'ivDelete'", ImageView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.item_dir_layout_ivEdit, "field 'ivEdit'", ImageView.class);
    target.ivFirstImg = Utils.findRequiredViewAsType(source, R.id.item_dir_layout_ivFirstImg, "field 'ivFirstImg'", ImageView.class);
    target.ivFirstError = Utils.findRequiredViewAsType(source, R.id.item_dir_layout_ivFirstError, "field 'ivFirstError'", ImageView.class);
    target.ivDefaultImage = Utils.findRequiredViewAsType(source, R.id.item_dir_layout_ivDefault, "field 'ivDefaultImage'", ImageView.class);
    target.ivDefaultVideo = Utils.findRequiredViewAsType(source, R.id.item_dir_layout_ivDefaultVideo, "field 'ivDefaultVideo'", ImageView.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.item_dir_layout_ivEmpty, "field 'ivEmpty'", ImageView.class);
    // This id does not start with item_dir_layout like the others, yet the lookup is required, so
    // the row layout must still contain a view with the item_videodir_layoutShowProgress id.
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.item_videodir_layoutShowProgress, "field 'llProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DirectoryAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so calling unbind twice throws instead of nulling
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDirName = null;
    target.llEditableLayout = null;
    target.llClickableLayout = null;
    target.ivDelete = null;
    target.ivEdit = null;
    target.ivFirstImg = null;
    target.ivFirstError = null;
    target.ivDefaultImage = null;
    target.ivDefaultVideo = null;
    target.ivEmpty = null;
    target.llProgress = null;
  }
}
