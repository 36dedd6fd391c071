/*
 * Binds the dark_overlay layout. Its root RelativeLayout is exposed twice, as the root and as
 * blackOverlay, next to the open_settings button found beneath it. Either inflate overload builds
 * the view tree and hands it to bind, which does the lookup and builds the holder.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

public final class DarkOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout blackOverlay;

  @NonNull
  public final ImageButton openSettings;

  private DarkOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout blackOverlay, @NonNull ImageButton openSettings) {
    this.rootView = rootView;
    this.blackOverlay = blackOverlay;
    this.openSettings = openSettings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DarkOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DarkOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent supply layout parameters without
    // adding the view. The addView below does the attaching, so attachToParent true with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.dark_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DarkOverlayBinding bind(@NonNull View rootView) {
    // The root itself is the blackOverlay view, so it is cast rather than looked up, because the
    // child search below looks beneath the root and never returns the root.
    RelativeLayout blackOverlay = (RelativeLayout) rootView;

    int id = R.id.open_settings;
    ImageButton openSettings = ViewBindings.findChildViewById(rootView, id);
    if (openSettings == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new DarkOverlayBinding((RelativeLayout) rootView, blackOverlay, openSettings);
  }
}
