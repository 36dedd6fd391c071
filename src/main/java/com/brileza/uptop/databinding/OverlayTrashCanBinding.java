/*
 * Binds overlay_trash_can, exposing the RelativeLayout root twice, as getRoot and as
 * overlayTrashCan, along with the CircleImageView with id close_area. bind looks up close_area
 * first and casts the root only once it is found, so a missing child is reported before any cast
 * problem.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class OverlayTrashCanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView closeArea;

  @NonNull
  public final RelativeLayout overlayTrashCan;

  private OverlayTrashCanBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView closeArea, @NonNull RelativeLayout overlayTrashCan) {
    this.rootView = rootView;
    this.closeArea = closeArea;
    this.overlayTrashCan = overlayTrashCan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayTrashCanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayTrashCanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.overlay_trash_can, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayTrashCanBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.close_area;
      // close_area must sit beneath the root; an id on the root itself is not matched by this
      // lookup.
      CircleImageView closeArea = ViewBindings.findChildViewById(rootView, id);
      if (closeArea == null) {
        break missingId;
      }

      // The root is reused rather than searched for, so this step cannot fail the lookup, only
      // throw ClassCastException for a non-RelativeLayout root.
      RelativeLayout overlayTrashCan = (RelativeLayout) rootView;

      return new OverlayTrashCanBinding((RelativeLayout) rootView, closeArea, overlayTrashCan);
    }
    // The message can only name close_area, the one id this method looks up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
