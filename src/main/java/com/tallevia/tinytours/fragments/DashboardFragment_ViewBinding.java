/*
 * Links DashboardFragment's four view fields to views in the inflated layout and clears them
 * again. The constructor looks up each view by id, and a missing view fails with an error naming
 * the field. unbind nulls the fields and its own target, so a second unbind throws.
 */
package com.tallevia.tinytours.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tallevia.tinytours.R;
import com.tallevia.tinytours.widgets.RecyclerViewEmptySupport;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // The typed lookup also checks the found view against the field's class.
    target.rv_poi = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv_poi'", RecyclerViewEmptySupport.class);
    target.btn_fab = Utils.findRequiredViewAsType(source, R.id.btn_fab, "field 'btn_fab'", FloatingActionButton.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  public void unbind() {
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.rv_poi = null;
    target.btn_fab = null;
    target.emptyView = null;
    target.progressBar = null;
  }
}
