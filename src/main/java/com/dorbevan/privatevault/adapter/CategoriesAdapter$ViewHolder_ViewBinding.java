/*
 * Binds the four views of a category card into a CategoriesAdapter.ViewHolder and later releases
 * them. The constructor looks each field up by id in the inflated row, and unbind nulls the same
 * fields so the holder stops referencing the views.
 */
package com.dorbevan.privatevault.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class CategoriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CategoriesAdapter.ViewHolder target;

  public CategoriesAdapter$ViewHolder_ViewBinding(CategoriesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or is another view type, so the row
    // layout must contain all four views.
    target.llBackGroundColor = Utils.findRequiredViewAsType(source, R.id.item_category_layout_llBackGroundColor, "field 'llBackGroundColor'", LinearLayout.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.item_category_layout_llMain, "field 'llMain'", CardView.class);
    target.ivCat = Utils.findRequiredViewAsType(source, R.id.item_category_layout_ivCategory, "field 'ivCat'", ImageView.class);
    target.tvCatName = Utils.findRequiredViewAsType(source, R.id.item_category_layout_tvCatName, "field 'tvCatName'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoriesAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackGroundColor = null;
    target.llMain = null;
    target.ivCat = null;
    target.tvCatName = null;
  }
}
