/*
 * Binds overlay_edge_indicator, a layout whose only exposed view is its LinearLayout root. inflate
 * hands the inflated root to bind, which rejects null and casts it, with no id lookups.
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

/**
 * A view binding for layouts that don't have any view with an ID.
 */
public final class OverlayEdgeIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private OverlayEdgeIndicatorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayEdgeIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayEdgeIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and attaching manually keeps the returned view as the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.overlay_edge_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayEdgeIndicatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException at this cast.
    return new OverlayEdgeIndicatorBinding((LinearLayout) rootView);
  }
}
