/*
 * Binds fragment_settings_host, which needs one ConstraintLayout named host_container beneath a
 * ConstraintLayout root. The inflate overloads create the view, and bind resolves and checks the
 * child.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

public final class FragmentSettingsHostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout hostContainer;

  private FragmentSettingsHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout hostContainer) {
    this.rootView = rootView;
    this.hostContainer = hostContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters. Attaching happens in the addView step, which
    // throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_settings_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsHostBinding bind(@NonNull View rootView) {
    int id = R.id.host_container;
    // The lookup searches below the root and not the root itself, so hostContainer is a different
    // view from rootView. A missing child ends in a NullPointerException that names the resource.
    ConstraintLayout hostContainer = ViewBindings.findChildViewById(rootView, id);
    if (hostContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FragmentSettingsHostBinding((ConstraintLayout) rootView, hostContainer);
  }
}
