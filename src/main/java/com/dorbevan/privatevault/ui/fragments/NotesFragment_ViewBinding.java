/*
 * Connects the NotesFragment view fields to their views by id and clears them again on unbind. The
 * one-argument constructor searches the activity's window decor view. The two-argument one
 * searches any given root view and fails if a required view is missing. unbind may run only once.
 */
package com.dorbevan.privatevault.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorbevan.privatevault.R;

public class NotesFragment_ViewBinding implements Unbinder {
  private NotesFragment target;

  public NotesFragment_ViewBinding(NotesFragment target) {
    // Searching the decor view covers the whole content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public NotesFragment_ViewBinding(NotesFragment target, View source) {
    this.target = target;

    target.iv_toolbar_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.llNoNotes = Utils.findRequiredViewAsType(source, R.id.llNoNotes, "field 'llNoNotes'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragmentNotesLayout_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fragment_notes_layoutFabAdd, "field 'floatingActionButton'", FloatingActionButton.class);
    target.mAdViewContainer = Utils.findRequiredView(source, R.id.layout_adView, "field 'mAdViewContainer'");
  }

  @Override
  public void unbind() {
    NotesFragment target = this.target;
    // A second unbind throws because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_toolbar_back = null;
    target.llNoNotes = null;
    target.mRecyclerView = null;
    target.floatingActionButton = null;
    target.mAdViewContainer = null;
  }
}
