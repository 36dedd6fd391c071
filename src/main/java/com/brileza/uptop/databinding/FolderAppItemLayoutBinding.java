/*
 * Binds folder_app_item_layout: a ConstraintLayout root, also exposed as appContainer, holding an
 * icon, an icon backdrop, the card that frames them and a title. The inflate overloads produce the
 * view and pass it to bind, which resolves each child in turn and fails on the first one that is
 * absent. The fields are final, so a binding points at the same views for as long as it lives.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;
import com.google.android.material.card.MaterialCardView;

public final class FolderAppItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout appContainer;

  @NonNull
  public final ImageView appImage;

  @NonNull
  public final ImageView appImageBackground;

  @NonNull
  public final MaterialCardView appImageFrame;

  @NonNull
  public final TextView appTitle;

  private FolderAppItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appContainer, @NonNull ImageView appImage,
      @NonNull ImageView appImageBackground, @NonNull MaterialCardView appImageFrame,
      @NonNull TextView appTitle) {
    this.rootView = rootView;
    this.appContainer = appContainer;
    this.appImage = appImage;
    this.appImageBackground = appImageBackground;
    this.appImageFrame = appImageFrame;
    this.appTitle = appTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderAppItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderAppItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters apply. The actual add is left to the
    // explicit addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.folder_app_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderAppItemLayoutBinding bind(@NonNull View rootView) {
    // id is written before each lookup so that, after a break out of the labelled block, it names
    // the view that was missing. For example, if app_image_frame is absent, the two earlier
    // lookups succeed and the exception names app_image_frame.
    int id;
    missingId: {
      // This cast throws ClassCastException if the inflated root is not a ConstraintLayout, before
      // any child is searched.
      ConstraintLayout appContainer = (ConstraintLayout) rootView;

      id = R.id.app_image;
      ImageView appImage = ViewBindings.findChildViewById(rootView, id);
      if (appImage == null) {
        break missingId;
      }

      id = R.id.app_image_background;
      ImageView appImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (appImageBackground == null) {
        break missingId;
      }

      id = R.id.app_image_frame;
      MaterialCardView appImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (appImageFrame == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      return new FolderAppItemLayoutBinding((ConstraintLayout) rootView, appContainer, appImage,
          appImageBackground, appImageFrame, appTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
