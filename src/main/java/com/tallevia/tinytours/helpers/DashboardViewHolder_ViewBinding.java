/*
 * Binds a dashboard row's title text and icon into DashboardViewHolder's fields, throwing if
 * either id is missing from the row layout. unbind nulls both fields, and a second call throws
 * IllegalStateException.
 */
package com.tallevia.tinytours.helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallevia.tinytours.R;

public class DashboardViewHolder_ViewBinding implements Unbinder {
  private DashboardViewHolder target;

  public DashboardViewHolder_ViewBinding(DashboardViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'titleView'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DashboardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.icon = null;
  }
}
