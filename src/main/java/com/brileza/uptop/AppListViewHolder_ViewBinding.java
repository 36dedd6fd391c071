/*
 * Looks up four child views of a list row inside the given source view and stores them in the
 * holder's fields, then sets those fields back to null on unbind. The constructor must run before
 * the holder uses its fields, and unbind may run only once per binding.
 */
package com.brileza.uptop;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AppListViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the same holder; set to null on unbind, which marks the binding as
   * spent.
   */
  private AppListViewHolder target;

  @UiThread
  public AppListViewHolder_ViewBinding(AppListViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent from source or the
    // view found has another type.
    target.app_icon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'app_icon'", ImageView.class);
    target.app_name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'app_name'", TextView.class);
    target.checked = Utils.findRequiredViewAsType(source, R.id.checked, "field 'checked'", ImageView.class);
    target.wholeView = Utils.findRequiredViewAsType(source, R.id.whole_item, "field 'wholeView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListViewHolder target = this.target;
    // A second unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.app_icon = null;
    target.app_name = null;
    target.checked = null;
    target.wholeView = null;
  }
}
