/*
 * Binds progress_bar_container: a RelativeLayout root, also exposed as progressBarContainer, and
 * the ProgressBar with id loading_indicator. inflate builds the tree and hands its root to bind.
 * bind needs the progress bar to exist and throws a NullPointerException naming the id when it
 * does not.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

public final class ProgressBarContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final RelativeLayout progressBarContainer;

  private ProgressBarContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar loadingIndicator, @NonNull RelativeLayout progressBarContainer) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.progressBarContainer = progressBarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout attributes on the root are ignored by the inflater and the binding
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_bar_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarContainerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.loading_indicator;
      // The lookup runs over the root's children, so loading_indicator has to be a descendant, not
      // the root.
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // No lookup here: the container is the root cast to RelativeLayout, which throws
      // ClassCastException for any other type.
      RelativeLayout progressBarContainer = (RelativeLayout) rootView;

      return new ProgressBarContainerBinding((RelativeLayout) rootView, loadingIndicator,
          progressBarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
