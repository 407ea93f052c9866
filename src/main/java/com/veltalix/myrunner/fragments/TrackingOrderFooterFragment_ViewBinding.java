/*
 * Binds the root, cost, fines, number, cost value and debt value views of a
 * TrackingOrderFooterFragment to their ids and releases them on unbind. Each lookup throws if the
 * view is missing or has the wrong type. A second unbind throws because the target is already
 * null.
 */
package com.veltalix.myrunner.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class TrackingOrderFooterFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as cleared.
   */
  private TrackingOrderFooterFragment target;

  @UiThread
  public TrackingOrderFooterFragment_ViewBinding(TrackingOrderFooterFragment target, View source) {
    this.target = target;

    // The footer's root container comes from id root; its visibility is switched per event by the
    // fragment.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.rootCost = Utils.findRequiredViewAsType(source, R.id.item_cost, "field 'rootCost'", LinearLayout.class);
    target.rootDebt = Utils.findRequiredViewAsType(source, R.id.item_fines, "field 'rootDebt'", LinearLayout.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'tvCost'", TextView.class);
    target.tvDebt = Utils.findRequiredViewAsType(source, R.id.tv_debt_value, "field 'tvDebt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is kept in a local so its six fields can be nulled after this.target is cleared.
    TrackingOrderFooterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.rootCost = null;
    target.rootDebt = null;
    target.tvNumber = null;
    target.tvCost = null;
    target.tvDebt = null;
  }
}
