/*
 * Binds the nav_header resource, whose root LinearLayout is exposed both through getRoot and as
 * the navHeader field. No child lookup is done, so bind only checks for null and casts the root.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brileza.uptop.R;

public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout navHeader;

  private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navHeader) {
    this.rootView = rootView;
    this.navHeader = navHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what keeps a null root out of the
    // binding, despite the NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // navHeader and rootView end up as the same object; a view that is not a LinearLayout throws
    // ClassCastException here.
    LinearLayout navHeader = (LinearLayout) rootView;

    return new NavHeaderBinding((LinearLayout) rootView, navHeader);
  }
}
