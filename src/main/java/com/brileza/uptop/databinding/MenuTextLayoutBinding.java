/*
 * Gives typed access to the menu_text_layout resource: its LinearLayout root and the TextView with
 * id done_text. Each inflate path ends in bind, which looks the TextView up and fails fast if it
 * is absent. Otherwise bind builds the binding through the private constructor.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

public final class MenuTextLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView doneText;

  private MenuTextLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView doneText) {
    this.rootView = rootView;
    this.doneText = doneText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuTextLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.done_text;
      // The lookup searches beneath the root, so a root that itself carries done_text is not
      // matched and leads to the exception below.
      TextView doneText = ViewBindings.findChildViewById(rootView, id);
      if (doneText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new MenuTextLayoutBinding((LinearLayout) rootView, doneText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
