/*
 * Binds the four views of a note row onto a NotesAdapter.ViewHolder and later clears them. Each
 * field is looked up by its ID in the row view. unbind nulls the same four fields and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.dorbevan.privatevault.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.privatevault.R;

public class NotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotesAdapter.ViewHolder target;

  public NotesAdapter$ViewHolder_ViewBinding(NotesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.item_notes_layout_tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.item_notes_layout_tvTime, "field 'tvTime'", TextView.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.item_notes_layout_llDetail, "field 'llDetail'", LinearLayout.class);
    // Like the other lookups, this one fails if the row layout lacks a view with this ID.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.llDetail = null;
    target.llTitle = null;
  }
}
