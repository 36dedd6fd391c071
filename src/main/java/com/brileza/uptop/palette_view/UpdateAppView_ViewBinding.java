/*
 * Binds the update and later buttons of the update view, both text views, to the view's fields by
 * id and nulls them on unbind. A lookup throws when its id is missing, and a second unbind throws.
 */
package com.brileza.uptop.palette_view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brileza.uptop.R;

public class UpdateAppView_ViewBinding implements Unbinder {
  private UpdateAppView target;

  @UiThread
  public UpdateAppView_ViewBinding(UpdateAppView target) {
    // Searches the view's own children.
    this(target, target);
  }

  @UiThread
  public UpdateAppView_ViewBinding(UpdateAppView target, View source) {
    this.target = target;

    target.updateButton = Utils.findRequiredViewAsType(source, R.id.update_button, "field 'updateButton'", TextView.class);
    target.laterButton = Utils.findRequiredViewAsType(source, R.id.later_button, "field 'laterButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateAppView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as used before the fields are cleared.
    this.target = null;

    target.updateButton = null;
    target.laterButton = null;
  }
}
