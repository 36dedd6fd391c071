/*
 * Binds overlay_image_view, exposing the ConstraintLayout root plus three children: a
 * CircleImageView add button, a TextView and a TouchImageView. bind looks the children up one
 * after another, and the first one not found ends the labeled block so its name goes into the
 * exception. Only when all three are present is the binding built, so a returned binding holds no
 * null field.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;
import com.brileza.uptop.view.TouchImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class OverlayImageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView addIconButton;

  @NonNull
  public final TextView defaultImageTextView;

  @NonNull
  public final TouchImageView overlayImage;

  private OverlayImageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView addIconButton, @NonNull TextView defaultImageTextView,
      @NonNull TouchImageView overlayImage) {
    this.rootView = rootView;
    this.addIconButton = addIconButton;
    this.defaultImageTextView = defaultImageTextView;
    this.overlayImage = overlayImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.overlay_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayImageViewBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing one.
    int id;
    missingId: {
      // Lookup order decides the error: if both add_icon_button and overlay_image are absent, the
      // message names add_icon_button because the block exits on the first miss.
      id = R.id.add_icon_button;
      CircleImageView addIconButton = ViewBindings.findChildViewById(rootView, id);
      if (addIconButton == null) {
        break missingId;
      }

      id = R.id.defaultImageTextView;
      TextView defaultImageTextView = ViewBindings.findChildViewById(rootView, id);
      if (defaultImageTextView == null) {
        break missingId;
      }

      id = R.id.overlay_image;
      TouchImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here instead.
      return new OverlayImageViewBinding((ConstraintLayout) rootView, addIconButton,
          defaultImageTextView, overlayImage);
    }
    // getResourceName gives the full package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
