/*
 * Binds overlay_ad_view, whose ConstraintLayout root doubles as the adviewContainer field.
 * Inflation goes through bind, which needs no child lookup and only validates and casts the root.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brileza.uptop.R;

public final class OverlayAdViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout adviewContainer;

  private OverlayAdViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout adviewContainer) {
    this.rootView = rootView;
    this.adviewContainer = adviewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayAdViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayAdViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters at this step; attachment is left to the addView
    // call so it happens at most once.
    View root = inflater.inflate(R.layout.overlay_ad_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayAdViewBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and end up stored in the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ConstraintLayout adviewContainer = (ConstraintLayout) rootView;

    return new OverlayAdViewBinding((ConstraintLayout) rootView, adviewContainer);
  }
}
