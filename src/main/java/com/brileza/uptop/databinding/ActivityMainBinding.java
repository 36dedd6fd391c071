/*
 * Binds the inflated activity_main layout to typed fields. inflate builds the view tree without
 * attaching it, adds it to the parent only when asked, and hands the root to bind. bind looks up
 * each of the twelve required children by ID in a fixed order and stops at the first one that is
 * missing, throwing with that ID's resource name. A binding therefore either holds every view or
 * is never created. The root must be a CoordinatorLayout, because bind casts it.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of activity_main: the app bar with its two buttons, the saved-apps list and
 * the app information popup inside progress_bar_container.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The view handed to bind, returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView appDescriptionText;

  @NonNull
  public final TextView appDescriptionTextLabel;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appInstallDate;

  @NonNull
  public final TextView appPackageName;

  @NonNull
  public final TextView appPopupTitle;

  @NonNull
  public final MaterialButton btnAddApp;

  @NonNull
  public final MaterialButton btnMoreMenu;

  @NonNull
  public final MaterialButton popupDelete;

  /**
   * Typed as a plain View, so any view type carrying this ID passes the lookup.
   */
  @NonNull
  public final View progressBarContainer;

  @NonNull
  public final RecyclerView selectedList;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView appDescriptionText,
      @NonNull TextView appDescriptionTextLabel, @NonNull ImageView appIcon,
      @NonNull TextView appInstallDate, @NonNull TextView appPackageName,
      @NonNull TextView appPopupTitle, @NonNull MaterialButton btnAddApp,
      @NonNull MaterialButton btnMoreMenu, @NonNull MaterialButton popupDelete,
      @NonNull View progressBarContainer, @NonNull RecyclerView selectedList) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.appDescriptionText = appDescriptionText;
    this.appDescriptionTextLabel = appDescriptionTextLabel;
    this.appIcon = appIcon;
    this.appInstallDate = appInstallDate;
    this.appPackageName = appPackageName;
    this.appPopupTitle = appPopupTitle;
    this.btnAddApp = btnAddApp;
    this.btnMoreMenu = btnMoreMenu;
    this.popupDelete = popupDelete;
    this.progressBarContainer = progressBarContainer;
    this.selectedList = selectedList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, then adds the root by hand below, so the
    // inflater returns the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the last ID tried, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block; only a full pass reaches the return
    // inside it.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.app_description_text;
      TextView appDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (appDescriptionText == null) {
        break missingId;
      }

      id = R.id.app_description_text_label;
      TextView appDescriptionTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (appDescriptionTextLabel == null) {
        break missingId;
      }

      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_install_date;
      TextView appInstallDate = ViewBindings.findChildViewById(rootView, id);
      if (appInstallDate == null) {
        break missingId;
      }

      id = R.id.app_package_name;
      TextView appPackageName = ViewBindings.findChildViewById(rootView, id);
      if (appPackageName == null) {
        break missingId;
      }

      id = R.id.app_popup_title;
      TextView appPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (appPopupTitle == null) {
        break missingId;
      }

      id = R.id.btn_add_app;
      MaterialButton btnAddApp = ViewBindings.findChildViewById(rootView, id);
      if (btnAddApp == null) {
        break missingId;
      }

      id = R.id.btn_more_menu;
      MaterialButton btnMoreMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreMenu == null) {
        break missingId;
      }

      id = R.id.popup_delete;
      MaterialButton popupDelete = ViewBindings.findChildViewById(rootView, id);
      if (popupDelete == null) {
        break missingId;
      }

      id = R.id.progress_bar_container;
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.selected_list;
      RecyclerView selectedList = ViewBindings.findChildViewById(rootView, id);
      if (selectedList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new ActivityMainBinding((CoordinatorLayout) rootView, appBarLayout, appDescriptionText,
          appDescriptionTextLabel, appIcon, appInstallDate, appPackageName, appPopupTitle,
          btnAddApp, btnMoreMenu, popupDelete, progressBarContainer, selectedList);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
