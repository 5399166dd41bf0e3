/*
 * Connects each view field of VideoDirectoryDetailsNew to its view in the layout and later
 * releases those links. The constructor looks each view up by id in the given root view and
 * assigns it to the matching target field. unbind sets every one of those fields back to null and
 * detaches the target. The two-argument constructor must run after the activity's content view is
 * set, or the lookups find nothing.
 */
package com.dorbevan.privatevault.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.dorbevan.privatevault.R;

public class VideoDirectoryDetailsNew_ViewBinding implements Unbinder {
  private VideoDirectoryDetailsNew target;

  public VideoDirectoryDetailsNew_ViewBinding(VideoDirectoryDetailsNew target) {
    // Uses the window's decor view as the search root, so it covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public VideoDirectoryDetailsNew_ViewBinding(VideoDirectoryDetailsNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with this id is missing or has another type. The
    // quoted field name goes into that error message.
    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.llNoImages = Utils.findRequiredViewAsType(source, R.id.llNoImages, "field 'llNoImages'", LinearLayout.class);
    target.ivDefaultImage = Utils.findRequiredViewAsType(source, R.id.ivDefaultImage, "field 'ivDefaultImage'", ImageView.class);
    target.tvDefaultText = Utils.findRequiredViewAsType(source, R.id.tvDefaultText, "field 'tvDefaultText'", TextView.class);
    // fabAdd is bound to the camera button id and fabAddGallery to the gallery button id.
    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.activity_images_directory_detailsFabCamera, "field 'fabAdd'", FloatingActionButton.class);
    target.fabAddGallery = Utils.findRequiredViewAsType(source, R.id.activity_images_directory_detailsFabGallery, "field 'fabAddGallery'", FloatingActionButton.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_edit, "field 'ivEdit'", ImageView.class);
    target.floatingMenu = Utils.findRequiredViewAsType(source, R.id.menu_red, "field 'floatingMenu'", FloatingActionMenu.class);
    // findRequiredView does no cast, so mAdViewContainer receives a plain View.
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
    target.llBottomView = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_llBottomView, "field 'llBottomView'", LinearLayout.class);
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvSelectAll, "field 'tvSelectAll'", TextView.class);
    target.tvExport = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvExport, "field 'tvExport'", TextView.class);
    target.tvMove = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvMove, "field 'tvMove'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvDelete, "field 'tvDelete'", TextView.class);
    target.tvSelectedPic = Utils.findRequiredViewAsType(source, R.id.activity_image_directory_details_tvSelectedPicsNbr, "field 'tvSelectedPic'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoDirectoryDetailsNew target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to views of the old layout.
    target.iv_toolbar_back = null;
    target.tvToolbarTitle = null;
    target.mRecyclerView = null;
    target.llNoImages = null;
    target.ivDefaultImage = null;
    target.tvDefaultText = null;
    target.fabAdd = null;
    target.fabAddGallery = null;
    target.ivEdit = null;
    target.floatingMenu = null;
    target.mAdViewContainer = null;
    target.llBottomView = null;
    target.tvSelectAll = null;
    target.tvExport = null;
    target.tvMove = null;
    target.tvDelete = null;
    target.tvSelectedPic = null;
  }
}
