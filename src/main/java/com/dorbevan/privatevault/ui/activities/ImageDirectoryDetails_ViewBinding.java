/*
 * Binds the nineteen view fields of ImageDirectoryDetails to views found by id, and unbind sets
 * every one of them back to null. The one-argument constructor uses the activity window's decor
 * view as the root to search. Each lookup throws if its id is absent, and the typed lookups also
 * throw if the view is not the declared class. A layout change that drops or retypes one of these
 * views therefore fails when the views are bound, not when the view is first used.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.dorbevan.privatevault.R;

public class ImageDirectoryDetails_ViewBinding implements Unbinder {
  private ImageDirectoryDetails target;

  public ImageDirectoryDetails_ViewBinding(ImageDirectoryDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageDirectoryDetails_ViewBinding(ImageDirectoryDetails target, View source) {
    this.target = target;

    // The quoted description names the field in the error thrown when its view cannot be bound.
    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.llNoImages = Utils.findRequiredViewAsType(source, R.id.llNoImages, "field 'llNoImages'", LinearLayout.class);
    // Field and id names differ in several bindings, such as ivEdit with iv_toolbar_edit and
    // tvSelectedPic with activity_image_directory_details_tvSelectedPicsNbr. Search by id when
    // renaming either side.
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_edit, "field 'ivEdit'", ImageView.class);
    target.floatingMenu = Utils.findRequiredViewAsType(source, R.id.menu_red, "field 'floatingMenu'", FloatingActionMenu.class);
    target.activity_images_directory_detailsFabCamera = Utils.findRequiredViewAsType(source, R.id.activity_images_directory_detailsFabCamera, "field 'activity_images_directory_detailsFabCamera'", FloatingActionButton.class);
    target.activity_images_directory_detailsFabGallery = Utils.findRequiredViewAsType(source, R.id.activity_images_directory_detailsFabGallery, "field 'activity_images_directory_detailsFabGallery'", FloatingActionButton.class);
    target.llBottomView = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_llBottomView, "field 'llBottomView'", LinearLayout.class);
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvSelectAll, "field 'tvSelectAll'", TextView.class);
    target.tvExport = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvExport, "field 'tvExport'", TextView.class);
    target.tvMove = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvMove, "field 'tvMove'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvDelete, "field 'tvDelete'", TextView.class);
    target.tvSelectedPic = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvSelectedPicsNbr, "field 'tvSelectedPic'", TextView.class);
    // The ad container is looked up without a type, so a view of any class at layout_adView will
    // bind.
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
    // exportOPtions must be a FrameLayout in the layout, while the two export choices and the
    // bottom view must be LinearLayouts.
    target.exportOPtions = Utils.findRequiredViewAsType(source, R.id.llExportOptions, "field 'exportOPtions'", FrameLayout.class);
    target.exportToPhone = Utils.findRequiredViewAsType(source, R.id.llExportToPhone, "field 'exportToPhone'", LinearLayout.class);
    target.exportToMail = Utils.findRequiredViewAsType(source, R.id.llExportToMail, "field 'exportToMail'", LinearLayout.class);
    target.iv_closeExport = Utils.findRequiredViewAsType(source, R.id.iv_closeExport, "field 'iv_closeExport'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageDirectoryDetails target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the activity.
    this.target = null;

    target.iv_toolbar_back = null;
    target.tvToolbarTitle = null;
    target.mRecyclerView = null;
    target.llNoImages = null;
    target.ivEdit = null;
    target.floatingMenu = null;
    target.activity_images_directory_detailsFabCamera = null;
    target.activity_images_directory_detailsFabGallery = null;
    target.llBottomView = null;
    target.tvSelectAll = null;
    target.tvExport = null;
    target.tvMove = null;
    target.tvDelete = null;
    target.tvSelectedPic = null;
    target.mAdViewContainer = null;
    target.exportOPtions = null;
    target.exportToPhone = null;
    target.exportToMail = null;
    target.iv_closeExport = null;
  }
}
