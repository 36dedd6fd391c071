/*
 * Binds left_side_single_layer: a RelativeLayout root, exposed also as paletteHolder, that
 * contains a main button, a small palette image and a WheelView. The inflate overloads create that
 * tree, and bind resolves each child, throwing with the resource name of the first one missing.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;
import com.brileza.uptop.wheelview.WheelView;

public final class LeftSideSingleLayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton mainButton;

  @NonNull
  public final RelativeLayout paletteHolder;

  @NonNull
  public final ImageView smallPalette;

  /**
   * Looked up with the declared WheelView type, so a view of another class under this id fails
   * with ClassCastException instead of being bound.
   */
  @NonNull
  public final WheelView wheelview;

  private LeftSideSingleLayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton mainButton, @NonNull RelativeLayout paletteHolder,
      @NonNull ImageView smallPalette, @NonNull WheelView wheelview) {
    this.rootView = rootView;
    this.mainButton = mainButton;
    this.paletteHolder = paletteHolder;
    this.smallPalette = smallPalette;
    this.wheelview = wheelview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeftSideSingleLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeftSideSingleLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the later addView, not by the inflater, so attachToParent true with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.left_side_single_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeftSideSingleLayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.main_button;
      ImageButton mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      // paletteHolder is the root under another name, taken by cast because the child search never
      // returns the root.
      RelativeLayout paletteHolder = (RelativeLayout) rootView;

      id = R.id.small_palette;
      ImageView smallPalette = ViewBindings.findChildViewById(rootView, id);
      if (smallPalette == null) {
        break missingId;
      }

      id = R.id.wheelview;
      WheelView wheelview = ViewBindings.findChildViewById(rootView, id);
      if (wheelview == null) {
        break missingId;
      }

      // rootView and paletteHolder are passed as the same object, so getRoot() and paletteHolder
      // refer to one view.
      return new LeftSideSingleLayerBinding((RelativeLayout) rootView, mainButton, paletteHolder,
          smallPalette, wheelview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
