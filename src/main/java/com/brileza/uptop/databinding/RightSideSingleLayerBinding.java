/*
 * Binds right_side_single_layer, whose RelativeLayout root is also exposed as paletteHolder, with
 * an ImageButton, an ImageView and a WheelView found beneath it. bind checks main_button,
 * small_palette and wheelview in that order, so the first miss is the one named in the
 * NullPointerException. A binding is returned only when all three children exist.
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

public final class RightSideSingleLayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton mainButton;

  @NonNull
  public final RelativeLayout paletteHolder;

  @NonNull
  public final ImageView smallPalette;

  @NonNull
  public final WheelView wheelview;

  private RightSideSingleLayerBinding(@NonNull RelativeLayout rootView,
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
  public static RightSideSingleLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RightSideSingleLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind receives the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.right_side_single_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RightSideSingleLayerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.main_button;
      ImageButton mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      // paletteHolder is taken from the root between lookups without changing id, so it is not
      // named in the error message. A non-RelativeLayout root throws ClassCastException here,
      // after main_button is already found.
      RelativeLayout paletteHolder = (RelativeLayout) rootView;

      id = R.id.small_palette;
      ImageView smallPalette = ViewBindings.findChildViewById(rootView, id);
      if (smallPalette == null) {
        break missingId;
      }

      id = R.id.wheelview;
      // With main_button and small_palette present but wheelview absent, the block breaks here and
      // the message names wheelview.
      WheelView wheelview = ViewBindings.findChildViewById(rootView, id);
      if (wheelview == null) {
        break missingId;
      }

      return new RightSideSingleLayerBinding((RelativeLayout) rootView, mainButton, paletteHolder,
          smallPalette, wheelview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
