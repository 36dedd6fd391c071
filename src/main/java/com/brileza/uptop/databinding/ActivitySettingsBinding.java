/*
 * Gives the settings screen typed, non-null access to its ConstraintLayout root and 34 child
 * views: an app bar and toolbar with a back button, switches, two sliders with label and value
 * texts, a recycler view, seven colour circles each with a matching check image, and a theme-mode
 * row. inflate builds the tree from the layout resource and hands it to bind; bind looks up every
 * child by id, and the private constructor only stores the results. Nothing is configured here:
 * listeners, adapters and values are left to whoever holds the binding.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Any instance has passed all 34 lookups in bind, so code holding one can use every public field
 * without null checks; adding a view means adding it in three places: field, constructor parameter
 * and lookup in bind.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Unlike the profile-select binding, the root has no public alias and is reachable only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView appearanceTitle;

  @NonNull
  public final ImageView btnBack;

  /**
   * Bound without an adapter or layout manager; a RecyclerView left that way lays out no items.
   */
  @NonNull
  public final RecyclerView buttonImagesRecyclerview;

  @NonNull
  public final TextView buttonSizeLabel;

  /**
   * Material Slider, whose value is a float; the binding sets no range, step or value.
   */
  @NonNull
  public final Slider buttonSizeSlider;

  @NonNull
  public final TextView buttonSizeValue;

  /**
   * The seven check images are fields separate from the circles; pairing a check with its circle
   * is by name only, as nothing here links the two.
   */
  @NonNull
  public final ImageView checkBlack;

  @NonNull
  public final ImageView checkBlue;

  @NonNull
  public final ImageView checkCyan;

  @NonNull
  public final ImageView checkGreen;

  @NonNull
  public final ImageView checkPink;

  @NonNull
  public final ImageView checkRed;

  @NonNull
  public final ImageView checkYellow;

  /**
   * The seven colour circles are typed as plain View, so anything beyond View methods needs a cast
   * by the caller.
   */
  @NonNull
  public final View colorCircleBlack;

  @NonNull
  public final View colorCircleBlue;

  @NonNull
  public final View colorCircleCyan;

  @NonNull
  public final View colorCircleGreen;

  @NonNull
  public final View colorCirclePink;

  @NonNull
  public final View colorCircleRed;

  @NonNull
  public final View colorCircleYellow;

  /**
   * The binding reads no checked state from these switches and attaches no listener.
   */
  @NonNull
  public final SwitchMaterial edgeModeSwitch;

  @NonNull
  public final SwitchMaterial enableOverlaySwitch;

  @NonNull
  public final TextView enableOverlayTitle;

  @NonNull
  public final SwitchMaterial folderModeSwitch;

  @NonNull
  public final TextView opacityLabel;

  @NonNull
  public final Slider opacitySlider;

  @NonNull
  public final TextView opacityValue;

  @NonNull
  public final TextView profileImageHint;

  @NonNull
  public final ImageView themeModeChevron;

  @NonNull
  public final TextView themeModeLabel;

  @NonNull
  public final ConstraintLayout themeModeRow;

  @NonNull
  public final TextView themeModeValue;

  /**
   * The AndroidX AppCompat Toolbar; a layout holding the framework android.widget.Toolbar under
   * this id fails in bind with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters follow field order, which is alphabetical by id, and bind passes them in the same
   * order; since many share a type (seven ImageView, seven View), a swapped argument still
   * compiles and puts the wrong view in a field.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView appearanceTitle,
      @NonNull ImageView btnBack, @NonNull RecyclerView buttonImagesRecyclerview,
      @NonNull TextView buttonSizeLabel, @NonNull Slider buttonSizeSlider,
      @NonNull TextView buttonSizeValue, @NonNull ImageView checkBlack,
      @NonNull ImageView checkBlue, @NonNull ImageView checkCyan, @NonNull ImageView checkGreen,
      @NonNull ImageView checkPink, @NonNull ImageView checkRed, @NonNull ImageView checkYellow,
      @NonNull View colorCircleBlack, @NonNull View colorCircleBlue, @NonNull View colorCircleCyan,
      @NonNull View colorCircleGreen, @NonNull View colorCirclePink, @NonNull View colorCircleRed,
      @NonNull View colorCircleYellow, @NonNull SwitchMaterial edgeModeSwitch,
      @NonNull SwitchMaterial enableOverlaySwitch, @NonNull TextView enableOverlayTitle,
      @NonNull SwitchMaterial folderModeSwitch, @NonNull TextView opacityLabel,
      @NonNull Slider opacitySlider, @NonNull TextView opacityValue,
      @NonNull TextView profileImageHint, @NonNull ImageView themeModeChevron,
      @NonNull TextView themeModeLabel, @NonNull ConstraintLayout themeModeRow,
      @NonNull TextView themeModeValue, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.appearanceTitle = appearanceTitle;
    this.btnBack = btnBack;
    this.buttonImagesRecyclerview = buttonImagesRecyclerview;
    this.buttonSizeLabel = buttonSizeLabel;
    this.buttonSizeSlider = buttonSizeSlider;
    this.buttonSizeValue = buttonSizeValue;
    this.checkBlack = checkBlack;
    this.checkBlue = checkBlue;
    this.checkCyan = checkCyan;
    this.checkGreen = checkGreen;
    this.checkPink = checkPink;
    this.checkRed = checkRed;
    this.checkYellow = checkYellow;
    this.colorCircleBlack = colorCircleBlack;
    this.colorCircleBlue = colorCircleBlue;
    this.colorCircleCyan = colorCircleCyan;
    this.colorCircleGreen = colorCircleGreen;
    this.colorCirclePink = colorCirclePink;
    this.colorCircleRed = colorCircleRed;
    this.colorCircleYellow = colorCircleYellow;
    this.edgeModeSwitch = edgeModeSwitch;
    this.enableOverlaySwitch = enableOverlaySwitch;
    this.enableOverlayTitle = enableOverlayTitle;
    this.folderModeSwitch = folderModeSwitch;
    this.opacityLabel = opacityLabel;
    this.opacitySlider = opacitySlider;
    this.opacityValue = opacityValue;
    this.profileImageHint = profileImageHint;
    this.themeModeChevron = themeModeChevron;
    this.themeModeLabel = themeModeLabel;
    this.themeModeRow = themeModeRow;
    this.themeModeValue = themeModeValue;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes from the resource are not kept.
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout parameters; attachment happens afterwards through
   * addView, so bind receives the layout's own root and not parent, which inflate would return if
   * attachment were on.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a failed lookup can name it.
    int id;
    // Labelled block: each miss breaks to the error path below with id still holding the missed
    // view's id, and reaching the return means all 34 were found. Order matters only for which
    // view is reported when several are absent.
    missingId: {
      // findChildViewById searches the whole subtree under the root, so nested views are reached
      // at any depth without first binding their container.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.appearance_title;
      TextView appearanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (appearanceTitle == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.button_images_recyclerview;
      RecyclerView buttonImagesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (buttonImagesRecyclerview == null) {
        break missingId;
      }

      id = R.id.button_size_label;
      TextView buttonSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (buttonSizeLabel == null) {
        break missingId;
      }

      id = R.id.button_size_slider;
      // findChildViewById returns whatever type the local asks for; a view of another class under
      // this id throws ClassCastException here rather than the missing-view exception.
      Slider buttonSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (buttonSizeSlider == null) {
        break missingId;
      }

      id = R.id.button_size_value;
      TextView buttonSizeValue = ViewBindings.findChildViewById(rootView, id);
      if (buttonSizeValue == null) {
        break missingId;
      }

      id = R.id.check_black;
      ImageView checkBlack = ViewBindings.findChildViewById(rootView, id);
      if (checkBlack == null) {
        break missingId;
      }

      id = R.id.check_blue;
      ImageView checkBlue = ViewBindings.findChildViewById(rootView, id);
      if (checkBlue == null) {
        break missingId;
      }

      id = R.id.check_cyan;
      ImageView checkCyan = ViewBindings.findChildViewById(rootView, id);
      if (checkCyan == null) {
        break missingId;
      }

      id = R.id.check_green;
      ImageView checkGreen = ViewBindings.findChildViewById(rootView, id);
      if (checkGreen == null) {
        break missingId;
      }

      id = R.id.check_pink;
      ImageView checkPink = ViewBindings.findChildViewById(rootView, id);
      if (checkPink == null) {
        break missingId;
      }

      id = R.id.check_red;
      ImageView checkRed = ViewBindings.findChildViewById(rootView, id);
      if (checkRed == null) {
        break missingId;
      }

      id = R.id.check_yellow;
      ImageView checkYellow = ViewBindings.findChildViewById(rootView, id);
      if (checkYellow == null) {
        break missingId;
      }

      // Colour circles are looked up as View, so any view class under these ids is accepted.
      id = R.id.color_circle_black;
      View colorCircleBlack = ViewBindings.findChildViewById(rootView, id);
      if (colorCircleBlack == null) {
        break missingId;
      }

      id = R.id.color_circle_blue;
      View colorCircleBlue = ViewBindings.findChildViewById(rootView, id);
      if (colorCircleBlue == null) {
        break missingId;
      }

      id = R.id.color_circle_cyan;
      View colorCircleCyan = ViewBindings.findChildViewById(rootView, id);
      if (colorCircleCyan == null) {
        break missingId;
      }

      id = R.id.color_circle_green;
      View colorCircleGreen = ViewBindings.findChildViewById(rootView, id);
      if (colorCircleGreen == null) {
        break missingId;
      }

      id = R.id.color_circle_pink;
      View colorCirclePink = ViewBindings.findChildViewById(rootView, id);
      if (colorCirclePink == null) {
        break missingId;
      }

      id = R.id.color_circle_red;
      View colorCircleRed = ViewBindings.findChildViewById(rootView, id);
      if (colorCircleRed == null) {
        break missingId;
      }

      id = R.id.color_circle_yellow;
      View colorCircleYellow = ViewBindings.findChildViewById(rootView, id);
      if (colorCircleYellow == null) {
        break missingId;
      }

      id = R.id.edge_mode_switch;
      SwitchMaterial edgeModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (edgeModeSwitch == null) {
        break missingId;
      }

      id = R.id.enable_overlay_switch;
      SwitchMaterial enableOverlaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableOverlaySwitch == null) {
        break missingId;
      }

      id = R.id.enable_overlay_title;
      TextView enableOverlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (enableOverlayTitle == null) {
        break missingId;
      }

      id = R.id.folder_mode_switch;
      SwitchMaterial folderModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (folderModeSwitch == null) {
        break missingId;
      }

      id = R.id.opacity_label;
      TextView opacityLabel = ViewBindings.findChildViewById(rootView, id);
      if (opacityLabel == null) {
        break missingId;
      }

      id = R.id.opacity_slider;
      Slider opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
        break missingId;
      }

      id = R.id.opacity_value;
      TextView opacityValue = ViewBindings.findChildViewById(rootView, id);
      if (opacityValue == null) {
        break missingId;
      }

      id = R.id.profile_image_hint;
      TextView profileImageHint = ViewBindings.findChildViewById(rootView, id);
      if (profileImageHint == null) {
        break missingId;
      }

      id = R.id.theme_mode_chevron;
      ImageView themeModeChevron = ViewBindings.findChildViewById(rootView, id);
      if (themeModeChevron == null) {
        break missingId;
      }

      id = R.id.theme_mode_label;
      TextView themeModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (themeModeLabel == null) {
        break missingId;
      }

      id = R.id.theme_mode_row;
      ConstraintLayout themeModeRow = ViewBindings.findChildViewById(rootView, id);
      if (themeModeRow == null) {
        break missingId;
      }

      id = R.id.theme_mode_value;
      TextView themeModeValue = ViewBindings.findChildViewById(rootView, id);
      if (themeModeValue == null) {
        break missingId;
      }

      // Last lookup; when it succeeds, control falls through to the constructor and the error path
      // below is skipped.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root that is not a ConstraintLayout
      // still runs all 34 searches before throwing ClassCastException.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, appBarLayout, appearanceTitle,
          btnBack, buttonImagesRecyclerview, buttonSizeLabel, buttonSizeSlider, buttonSizeValue,
          checkBlack, checkBlue, checkCyan, checkGreen, checkPink, checkRed, checkYellow,
          colorCircleBlack, colorCircleBlue, colorCircleCyan, colorCircleGreen, colorCirclePink,
          colorCircleRed, colorCircleYellow, edgeModeSwitch, enableOverlaySwitch,
          enableOverlayTitle, folderModeSwitch, opacityLabel, opacitySlider, opacityValue,
          profileImageHint, themeModeChevron, themeModeLabel, themeModeRow, themeModeValue, toolbar);
    }
    // getResourceName yields package:type/entry; for example, a missing toolbar gives the message
    // Missing required view with ID: com.brileza.uptop:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
