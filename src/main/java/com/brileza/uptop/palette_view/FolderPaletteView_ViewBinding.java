/*
 * Binds three child views of a folder palette to the palette's fields by id and clears them on
 * unbind. The one-argument constructor searches the palette itself for the views, and the
 * two-argument one searches any given source view. A missing or wrongly typed view makes
 * construction throw, and unbinding twice throws too.
 */
package com.brileza.uptop.palette_view;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brileza.uptop.R;

public class FolderPaletteView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated call is detected.
   */
  private FolderPaletteView target;

  @UiThread
  public FolderPaletteView_ViewBinding(FolderPaletteView target) {
    // Uses the palette as its own view root.
    this(target, target);
  }

  @UiThread
  public FolderPaletteView_ViewBinding(FolderPaletteView target, View source) {
    this.target = target;

    target.openSettings = Utils.findRequiredViewAsType(source, R.id.open_settings, "field 'openSettings'", ImageButton.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", ConstraintLayout.class);
    target.folderList = Utils.findRequiredViewAsType(source, R.id.folder_list, "field 'folderList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderPaletteView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openSettings = null;
    target.listContainer = null;
    target.folderList = null;
  }
}
