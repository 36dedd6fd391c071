/*
 * Wraps the profile-select layout so callers get its RelativeLayout root and seven child views as
 * typed, non-null fields instead of repeated lookups. Callers get an instance through inflate,
 * which builds the view tree, or through bind on an existing tree. Both paths end in bind, which
 * looks up each child, and the private constructor only stores what bind found. The object holds
 * view references and keeps no other state.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * An instance exists only after bind has found every listed view, so each public field is set once
 * and is never null; a layout missing any of them fails inside bind instead.
 */
public final class ActivityProfileSelectBinding implements ViewBinding {
  /**
   * Same object as activityProfileSelect; it stays private and is exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityProfileSelect;

  @NonNull
  public final TextView createdDate;

  @NonNull
  public final LinearLayout dateHolder;

  @NonNull
  public final TextView originalPath;

  @NonNull
  public final ImageView popupDelete;

  @NonNull
  public final CircleImageView profileIcon;

  @NonNull
  public final RelativeLayout profilePopup;

  @NonNull
  public final RecyclerView profilesRecyclerview;

  private ActivityProfileSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityProfileSelect, @NonNull TextView createdDate,
      @NonNull LinearLayout dateHolder, @NonNull TextView originalPath,
      @NonNull ImageView popupDelete, @NonNull CircleImageView profileIcon,
      @NonNull RelativeLayout profilePopup, @NonNull RecyclerView profilesRecyclerview) {
    this.rootView = rootView;
    this.activityProfileSelect = activityProfileSelect;
    this.createdDate = createdDate;
    this.dateHolder = dateHolder;
    this.originalPath = originalPath;
    this.popupDelete = popupDelete;
    this.profileIcon = profileIcon;
    this.profilePopup = profilePopup;
    this.profilesRecyclerview = profilesRecyclerview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off, so the inflater uses parent only for layout parameters and
   * returns the layout's own root, then adds that root by hand when asked; passing true with a
   * null parent throws at addView.
   */
  @NonNull
  public static ActivityProfileSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileSelectBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a failed lookup can name it.
    int id;
    // Each lookup sets id first and breaks out of this block on null, so the code after the block
    // runs only on failure, with id naming the first absent view; lookups run in field order.
    missingId: {
      // The root is cast rather than searched for, because findChildViewById looks below rootView;
      // a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout activityProfileSelect = (RelativeLayout) rootView;

      id = R.id.created_date;
      TextView createdDate = ViewBindings.findChildViewById(rootView, id);
      if (createdDate == null) {
        break missingId;
      }

      id = R.id.date_holder;
      LinearLayout dateHolder = ViewBindings.findChildViewById(rootView, id);
      if (dateHolder == null) {
        break missingId;
      }

      id = R.id.original_path;
      TextView originalPath = ViewBindings.findChildViewById(rootView, id);
      if (originalPath == null) {
        break missingId;
      }

      id = R.id.popup_delete;
      ImageView popupDelete = ViewBindings.findChildViewById(rootView, id);
      if (popupDelete == null) {
        break missingId;
      }

      id = R.id.profile_icon;
      // The local's type drives the cast, so a view of another class under this id throws
      // ClassCastException on assignment rather than the missing-view error below.
      CircleImageView profileIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileIcon == null) {
        break missingId;
      }

      id = R.id.profilePopup;
      RelativeLayout profilePopup = ViewBindings.findChildViewById(rootView, id);
      if (profilePopup == null) {
        break missingId;
      }

      id = R.id.profiles_recyclerview;
      RecyclerView profilesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (profilesRecyclerview == null) {
        break missingId;
      }

      return new ActivityProfileSelectBinding((RelativeLayout) rootView, activityProfileSelect,
          createdDate, dateHolder, originalPath, popupDelete, profileIcon, profilePopup,
          profilesRecyclerview);
    }
    // getResourceName returns package:type/entry, so a missing created_date yields a message
    // ending in com.brileza.uptop:id/created_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
