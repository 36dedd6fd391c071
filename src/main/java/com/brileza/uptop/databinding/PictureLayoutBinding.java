/*
 * Binds picture_layout, whose root is a SquareLayout holding a CircleImageView, a MaterialCardView
 * container and an ImageView selection overlay. bind resolves the three ids in turn and leaves the
 * labeled block on the first miss, so the exception names that id. A binding is built only when
 * all three are found, so each of its fields is non-null.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;
import com.brileza.uptop.view.SquareLayout;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PictureLayoutBinding implements ViewBinding {
  @NonNull
  private final SquareLayout rootView;

  @NonNull
  public final CircleImageView actualPicture;

  @NonNull
  public final MaterialCardView cardViewContainer;

  @NonNull
  public final ImageView selectionOverlay;

  private PictureLayoutBinding(@NonNull SquareLayout rootView,
      @NonNull CircleImageView actualPicture,
      @NonNull MaterialCardView cardViewContainer, @NonNull ImageView selectionOverlay) {
    this.rootView = rootView;
    this.actualPicture = actualPicture;
    this.cardViewContainer = cardViewContainer;
    this.selectionOverlay = selectionOverlay;
  }

  @Override
  @NonNull
  public SquareLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PictureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without attaching, so the value returned here is the
    // SquareLayout root and not the parent.
    View root = inflater.inflate(R.layout.picture_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.actual_picture;
      // Order matters for the error: with both actual_picture and selection_overlay absent, the
      // message names actual_picture.
      CircleImageView actualPicture = ViewBindings.findChildViewById(rootView, id);
      if (actualPicture == null) {
        break missingId;
      }

      id = R.id.card_view_container;
      MaterialCardView cardViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardViewContainer == null) {
        break missingId;
      }

      id = R.id.selection_overlay;
      ImageView selectionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectionOverlay == null) {
        break missingId;
      }

      // The SquareLayout cast runs only after every lookup succeeds, so a missing id is reported
      // before a wrong root type.
      return new PictureLayoutBinding((SquareLayout) rootView, actualPicture, cardViewContainer,
          selectionOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
