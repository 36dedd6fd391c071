/*
 * Binds six child views of the right-side palette, from the settings and main buttons to the
 * overlay and wheel view, to the palette's fields by id, and nulls them again on unbind. The
 * one-argument constructor treats the palette as its own search root, while the two-argument one
 * takes any source view. A missing or wrongly typed view throws during construction, and unbinding
 * a second time throws as well.
 */
package com.brileza.uptop.palette_view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brileza.uptop.R;
import com.brileza.uptop.wheelview.WheelView;

public class RightSidePaletteView_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null here means the fields were already released.
   */
  private RightSidePaletteView target;

  @UiThread
  public RightSidePaletteView_ViewBinding(RightSidePaletteView target) {
    // Delegates with the palette serving as both target and source.
    this(target, target);
  }

  @UiThread
  public RightSidePaletteView_ViewBinding(RightSidePaletteView target, View source) {
    this.target = target;

    target.openSettings = Utils.findRequiredViewAsType(source, R.id.open_settings, "field 'openSettings'", ImageButton.class);
    target.paletteHolder = Utils.findRequiredViewAsType(source, R.id.palette_holder, "field 'paletteHolder'", RelativeLayout.class);
    target.blackOverlay = Utils.findRequiredViewAsType(source, R.id.black_overlay, "field 'blackOverlay'", RelativeLayout.class);
    target.mainButton = Utils.findRequiredViewAsType(source, R.id.main_button, "field 'mainButton'", ImageButton.class);
    target.smallPalette = Utils.findRequiredViewAsType(source, R.id.small_palette, "field 'smallPalette'", ImageView.class);
    // Throws unless the view with this id is a WheelView.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'wheelView'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RightSidePaletteView target = this.target;
    // Rejects a repeated unbind before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openSettings = null;
    target.paletteHolder = null;
    target.blackOverlay = null;
    target.mainButton = null;
    target.smallPalette = null;
    target.wheelView = null;
  }
}
