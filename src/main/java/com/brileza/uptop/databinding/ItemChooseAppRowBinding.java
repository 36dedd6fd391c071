/*
 * Binds item_choose_app_row, a ConstraintLayout row (also exposed as appRowContainer) with an app
 * icon, a name, a selection background, a selection indicator container and a selection number.
 * inflate builds the view tree, and bind looks up the five children in a fixed order, stopping at
 * the first one that is absent. The returned holder keeps those references final, so code that
 * updates a row, such as changing the number shown, can reuse the same holder instead of searching
 * again.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

public final class ItemChooseAppRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final ConstraintLayout appRowContainer;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View selectionBackground;

  @NonNull
  public final FrameLayout selectionIndicatorContainer;

  @NonNull
  public final TextView selectionNumber;

  private ItemChooseAppRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull ConstraintLayout appRowContainer,
      @NonNull View selectionBackground, @NonNull FrameLayout selectionIndicatorContainer,
      @NonNull TextView selectionNumber) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.appRowContainer = appRowContainer;
    this.selectionBackground = selectionBackground;
    this.selectionIndicatorContainer = selectionIndicatorContainer;
    this.selectionNumber = selectionNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseAppRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseAppRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives correct layout parameters. When
    // attachToParent is true the code adds the view itself, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_choose_app_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseAppRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      // The root is the row container itself, taken by a cast placed between the lookups. If the
      // root is not a ConstraintLayout this throws ClassCastException, but a missing app_icon or
      // app_name is reported first because those checks run earlier.
      ConstraintLayout appRowContainer = (ConstraintLayout) rootView;

      id = R.id.selection_background;
      View selectionBackground = ViewBindings.findChildViewById(rootView, id);
      if (selectionBackground == null) {
        break missingId;
      }

      id = R.id.selection_indicator_container;
      FrameLayout selectionIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.selection_number;
      TextView selectionNumber = ViewBindings.findChildViewById(rootView, id);
      if (selectionNumber == null) {
        break missingId;
      }

      return new ItemChooseAppRowBinding((ConstraintLayout) rootView, appIcon, appName,
          appRowContainer, selectionBackground, selectionIndicatorContainer, selectionNumber);
    }
    // Reached only through a break. id then holds the first failing lookup, for example
    // selection_number when the other four views exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
