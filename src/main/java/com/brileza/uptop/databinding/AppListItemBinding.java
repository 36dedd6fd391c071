/*
 * Binds a list item whose RelativeLayout root holds an icon, a name text and a checked image,
 * exposing them and the root as typed fields. inflate creates the tree without attaching it first
 * and passes it to bind; bind finds the three children by id and stores the root a second time as
 * wholeItem.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

public final class AppListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  /**
   * The binding sets no visibility or image on this view; it shows what the layout resource gives
   * it until a caller changes it.
   */
  @NonNull
  public final ImageView checked;

  @NonNull
  public final RelativeLayout wholeItem;

  private AppListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull ImageView checked, @NonNull RelativeLayout wholeItem) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.checked = checked;
    this.wholeItem = wholeItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppListItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a failed lookup can name it.
    int id;
    // Lookups run icon, name, checked; the first absent one ends the block with id naming it, so
    // the exception reports only that view even if later ones are also missing.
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

      id = R.id.checked;
      ImageView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      // Taken after the three lookups, so the cast to RelativeLayout is reached only once all
      // children exist; a different root class then throws ClassCastException.
      RelativeLayout wholeItem = (RelativeLayout) rootView;

      return new AppListItemBinding((RelativeLayout) rootView, appIcon, appName, checked,
          wholeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
