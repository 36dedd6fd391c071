/*
 * Binds overlayed_button_layout by inflating it straight into a caller-supplied parent, which then
 * serves as the binding's root. The parent is required, and bind looks for the ImageView with id
 * actual_picture under it.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

public final class OverlayedButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView actualPicture;

  private OverlayedButtonLayoutBinding(@NonNull View rootView,
      @NonNull ImageView actualPicture) {
    this.rootView = rootView;
    this.actualPicture = actualPicture;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayedButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // bind runs on parent, so a null parent is rejected up front with a named
    // NullPointerException.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root the inflater adds the inflated views into parent; its return value is
    // dropped since parent is what gets bound.
    inflater.inflate(R.layout.overlayed_button_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static OverlayedButtonLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.actual_picture;
      ImageView actualPicture = ViewBindings.findChildViewById(rootView, id);
      if (actualPicture == null) {
        break missingId;
      }

      // rootView is kept as a plain View, so no cast happens and any parent type works.
      return new OverlayedButtonLayoutBinding(rootView, actualPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
