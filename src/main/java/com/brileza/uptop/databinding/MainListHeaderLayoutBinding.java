/*
 * Binds main_list_header_layout, a LinearLayout root holding three parallel groups of views:
 * battery recommendation, notification recommendation and overlay setup. Each group has a card,
 * header, title, toggle image, content area, description and button, and the overlay group also
 * has a status text. inflate creates the tree and passes it to bind, which looks up all 22
 * children in alphabetical order of their ids and builds the holder only if every one is found. A
 * missing child stops the lookups and raises a NullPointerException naming that id, so a layout
 * edit that drops or renames one of these ids breaks every call to bind.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class MainListHeaderLayoutBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. It is not among the 22 looked-up views because the
   * child search does not match the root.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The battery group's seven fields follow. Each is looked up by its own id, so how they nest
   * inside one another in the layout does not matter here, only that each exists somewhere beneath
   * the root.
   */
  @NonNull
  public final MaterialButton batteryRecommendationButton;

  @NonNull
  public final MaterialCardView batteryRecommendationCard;

  @NonNull
  public final LinearLayout batteryRecommendationContent;

  @NonNull
  public final TextView batteryRecommendationDescription;

  @NonNull
  public final LinearLayout batteryRecommendationHeader;

  @NonNull
  public final TextView batteryRecommendationTitle;

  @NonNull
  public final ImageView batteryRecommendationToggle;

  /**
   * The notification group mirrors the battery group field for field: seven views with matching
   * roles.
   */
  @NonNull
  public final MaterialButton notificationRecommendationButton;

  @NonNull
  public final MaterialCardView notificationRecommendationCard;

  @NonNull
  public final LinearLayout notificationRecommendationContent;

  @NonNull
  public final TextView notificationRecommendationDescription;

  @NonNull
  public final LinearLayout notificationRecommendationHeader;

  @NonNull
  public final TextView notificationRecommendationTitle;

  @NonNull
  public final ImageView notificationRecommendationToggle;

  /**
   * The overlay group has the same seven roles plus overlaySetupStatus, making eight views.
   */
  @NonNull
  public final MaterialButton overlaySetupButton;

  @NonNull
  public final MaterialCardView overlaySetupCard;

  @NonNull
  public final LinearLayout overlaySetupContent;

  @NonNull
  public final TextView overlaySetupDescription;

  @NonNull
  public final LinearLayout overlaySetupHeader;

  /**
   * Present only in the overlay group; neither of the other groups has a status text.
   */
  @NonNull
  public final TextView overlaySetupStatus;

  @NonNull
  public final TextView overlaySetupTitle;

  @NonNull
  public final ImageView overlaySetupToggle;

  /**
   * Parameters arrive in the same alphabetical order as the lookups in bind, and that order must
   * match in both places. Type checking cannot catch two swapped views of the same type, such as
   * two TextViews.
   */
  private MainListHeaderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton batteryRecommendationButton,
      @NonNull MaterialCardView batteryRecommendationCard,
      @NonNull LinearLayout batteryRecommendationContent,
      @NonNull TextView batteryRecommendationDescription,
      @NonNull LinearLayout batteryRecommendationHeader,
      @NonNull TextView batteryRecommendationTitle, @NonNull ImageView batteryRecommendationToggle,
      @NonNull MaterialButton notificationRecommendationButton,
      @NonNull MaterialCardView notificationRecommendationCard,
      @NonNull LinearLayout notificationRecommendationContent,
      @NonNull TextView notificationRecommendationDescription,
      @NonNull LinearLayout notificationRecommendationHeader,
      @NonNull TextView notificationRecommendationTitle,
      @NonNull ImageView notificationRecommendationToggle,
      @NonNull MaterialButton overlaySetupButton, @NonNull MaterialCardView overlaySetupCard,
      @NonNull LinearLayout overlaySetupContent, @NonNull TextView overlaySetupDescription,
      @NonNull LinearLayout overlaySetupHeader, @NonNull TextView overlaySetupStatus,
      @NonNull TextView overlaySetupTitle, @NonNull ImageView overlaySetupToggle) {
    // Only plain assignments are made here. The views have already been checked for null by bind,
    // the one caller, since the constructor is private.
    this.rootView = rootView;
    this.batteryRecommendationButton = batteryRecommendationButton;
    this.batteryRecommendationCard = batteryRecommendationCard;
    this.batteryRecommendationContent = batteryRecommendationContent;
    this.batteryRecommendationDescription = batteryRecommendationDescription;
    this.batteryRecommendationHeader = batteryRecommendationHeader;
    this.batteryRecommendationTitle = batteryRecommendationTitle;
    this.batteryRecommendationToggle = batteryRecommendationToggle;
    this.notificationRecommendationButton = notificationRecommendationButton;
    this.notificationRecommendationCard = notificationRecommendationCard;
    this.notificationRecommendationContent = notificationRecommendationContent;
    this.notificationRecommendationDescription = notificationRecommendationDescription;
    this.notificationRecommendationHeader = notificationRecommendationHeader;
    this.notificationRecommendationTitle = notificationRecommendationTitle;
    this.notificationRecommendationToggle = notificationRecommendationToggle;
    this.overlaySetupButton = overlaySetupButton;
    this.overlaySetupCard = overlaySetupCard;
    this.overlaySetupContent = overlaySetupContent;
    this.overlaySetupDescription = overlaySetupDescription;
    this.overlaySetupHeader = overlaySetupHeader;
    this.overlaySetupStatus = overlaySetupStatus;
    this.overlaySetupTitle = overlaySetupTitle;
    this.overlaySetupToggle = overlaySetupToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainListHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root gets no layout parameters from
    // a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainListHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false lets the inflater build layout parameters
    // from the parent. The explicit addView then attaches, and it requires parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.main_list_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainListHeaderLayoutBinding bind(@NonNull View rootView) {
    // id holds the id of the most recent lookup, so after a break it is the one that failed. The
    // block exits normally only by the return at its end.
    int id;
    missingId: {
      // Lookups start with the battery group. Each uses the generic findChildViewById, whose
      // result is cast to the declared type on assignment, so a view with the right id but the
      // wrong class throws ClassCastException rather than the missing-view exception.
      id = R.id.battery_recommendation_button;
      MaterialButton batteryRecommendationButton = ViewBindings.findChildViewById(rootView, id);
      if (batteryRecommendationButton == null) {
        break missingId;
      }

      id = R.id.battery_recommendation_card;
      MaterialCardView batteryRecommendationCard = ViewBindings.findChildViewById(rootView, id);
      if (batteryRecommendationCard == null) {
        break missingId;
      }

      id = R.id.battery_recommendation_content;
      LinearLayout batteryRecommendationContent = ViewBindings.findChildViewById(rootView, id);
      if (batteryRecommendationContent == null) {
        break missingId;
      }

      id = R.id.battery_recommendation_description;
      TextView batteryRecommendationDescription = ViewBindings.findChildViewById(rootView, id);
      if (batteryRecommendationDescription == null) {
        break missingId;
      }

      id = R.id.battery_recommendation_header;
      LinearLayout batteryRecommendationHeader = ViewBindings.findChildViewById(rootView, id);
      if (batteryRecommendationHeader == null) {
        break missingId;
      }

      id = R.id.battery_recommendation_title;
      TextView batteryRecommendationTitle = ViewBindings.findChildViewById(rootView, id);
      if (batteryRecommendationTitle == null) {
        break missingId;
      }

      id = R.id.battery_recommendation_toggle;
      ImageView batteryRecommendationToggle = ViewBindings.findChildViewById(rootView, id);
      if (batteryRecommendationToggle == null) {
        break missingId;
      }

      // The notification group is checked after all seven battery views. If both
      // battery_recommendation_card and notification_recommendation_card were missing, only the
      // battery one would be reported.
      id = R.id.notification_recommendation_button;
      MaterialButton notificationRecommendationButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecommendationButton == null) {
        break missingId;
      }

      id = R.id.notification_recommendation_card;
      MaterialCardView notificationRecommendationCard = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecommendationCard == null) {
        break missingId;
      }

      id = R.id.notification_recommendation_content;
      LinearLayout notificationRecommendationContent = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecommendationContent == null) {
        break missingId;
      }

      id = R.id.notification_recommendation_description;
      TextView notificationRecommendationDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecommendationDescription == null) {
        break missingId;
      }

      id = R.id.notification_recommendation_header;
      LinearLayout notificationRecommendationHeader = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecommendationHeader == null) {
        break missingId;
      }

      id = R.id.notification_recommendation_title;
      TextView notificationRecommendationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecommendationTitle == null) {
        break missingId;
      }

      id = R.id.notification_recommendation_toggle;
      ImageView notificationRecommendationToggle = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecommendationToggle == null) {
        break missingId;
      }

      // The overlay group's lookups come last, eight of them, with overlay_setup_status falling
      // between header and title.
      id = R.id.overlay_setup_button;
      MaterialButton overlaySetupButton = ViewBindings.findChildViewById(rootView, id);
      if (overlaySetupButton == null) {
        break missingId;
      }

      id = R.id.overlay_setup_card;
      MaterialCardView overlaySetupCard = ViewBindings.findChildViewById(rootView, id);
      if (overlaySetupCard == null) {
        break missingId;
      }

      id = R.id.overlay_setup_content;
      LinearLayout overlaySetupContent = ViewBindings.findChildViewById(rootView, id);
      if (overlaySetupContent == null) {
        break missingId;
      }

      id = R.id.overlay_setup_description;
      TextView overlaySetupDescription = ViewBindings.findChildViewById(rootView, id);
      if (overlaySetupDescription == null) {
        break missingId;
      }

      id = R.id.overlay_setup_header;
      LinearLayout overlaySetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (overlaySetupHeader == null) {
        break missingId;
      }

      id = R.id.overlay_setup_status;
      TextView overlaySetupStatus = ViewBindings.findChildViewById(rootView, id);
      if (overlaySetupStatus == null) {
        break missingId;
      }

      id = R.id.overlay_setup_title;
      TextView overlaySetupTitle = ViewBindings.findChildViewById(rootView, id);
      if (overlaySetupTitle == null) {
        break missingId;
      }

      // The toggle lookup is the twenty-second and last; getting past it means every required
      // child exists.
      id = R.id.overlay_setup_toggle;
      ImageView overlaySetupToggle = ViewBindings.findChildViewById(rootView, id);
      if (overlaySetupToggle == null) {
        break missingId;
      }

      // Reached only after all 22 lookups returned non-null views. The root is cast to
      // LinearLayout here, so a different root type throws ClassCastException only once every
      // child has been found.
      return new MainListHeaderLayoutBinding((LinearLayout) rootView, batteryRecommendationButton,
          batteryRecommendationCard, batteryRecommendationContent, batteryRecommendationDescription,
          batteryRecommendationHeader, batteryRecommendationTitle, batteryRecommendationToggle,
          notificationRecommendationButton, notificationRecommendationCard,
          notificationRecommendationContent, notificationRecommendationDescription,
          notificationRecommendationHeader, notificationRecommendationTitle,
          notificationRecommendationToggle, overlaySetupButton, overlaySetupCard, overlaySetupContent,
          overlaySetupDescription, overlaySetupHeader, overlaySetupStatus, overlaySetupTitle,
          overlaySetupToggle);
    }
    // The message is built from the last assigned id. For example, with every view present except
    // overlay_setup_title, id is left at that value and the message ends in
    // id/overlay_setup_title, the form getResourceName uses.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
