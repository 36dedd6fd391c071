/*
 * Binds overlay_service_notification_layout, giving typed access to its RelativeLayout root and
 * the ImageView with id notification_icon. inflate creates the view tree and passes it to bind.
 * bind resolves the icon and either returns a binding or throws a NullPointerException naming the
 * missing id.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

public final class OverlayServiceNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView notificationIcon;

  private OverlayServiceNotificationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView notificationIcon) {
    this.rootView = rootView;
    this.notificationIcon = notificationIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayServiceNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayServiceNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent so the root's layout attributes are resolved against it, while
    // attaching waits for the explicit addView below.
    View root = inflater.inflate(R.layout.overlay_service_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayServiceNotificationLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.notification_icon;
      // The search covers the root's descendants, not the root, and yields null for a root that is
      // not a ViewGroup.
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      return new OverlayServiceNotificationLayoutBinding((RelativeLayout) rootView,
          notificationIcon);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
