/*
 * Binds one app item layout, a ConstraintLayout root holding a MaterialCardView, an image and a
 * title, into typed fields. inflate builds the tree and passes it to bind, which looks up the
 * three children by id and reuses the root itself as appContainer.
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

public final class AppItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView appCardView;

  /**
   * Same object as rootView, the root cast to ConstraintLayout, so changes made through it change
   * the view getRoot returns.
   */
  @NonNull
  public final ConstraintLayout appContainer;

  @NonNull
  public final ImageView appImage;

  @NonNull
  public final TextView appTitle;

  private AppItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView appCardView, @NonNull ConstraintLayout appContainer,
      @NonNull ImageView appImage, @NonNull TextView appTitle) {
    this.rootView = rootView;
    this.appCardView = appCardView;
    this.appContainer = appContainer;
    this.appImage = appImage;
    this.appTitle = appTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so bind sees this layout's root, then attaches by hand if asked; a
   * null parent with attachToParent true throws at addView.
   */
  @NonNull
  public static AppItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a failed lookup can name it.
    int id;
    missingId: {
      id = R.id.app_card_view;
      MaterialCardView appCardView = ViewBindings.findChildViewById(rootView, id);
      if (appCardView == null) {
        break missingId;
      }

      // Cast between two lookups: a root that is not a ConstraintLayout throws ClassCastException
      // here, after app_card_view was found and before app_image is searched.
      ConstraintLayout appContainer = (ConstraintLayout) rootView;

      id = R.id.app_image;
      ImageView appImage = ViewBindings.findChildViewById(rootView, id);
      if (appImage == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      return new AppItemLayoutBinding((ConstraintLayout) rootView, appCardView, appContainer,
          appImage, appTitle);
    }
    // For a missing title the message ends in com.brileza.uptop:id/app_title, the name
    // getResourceName gives for the id held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
