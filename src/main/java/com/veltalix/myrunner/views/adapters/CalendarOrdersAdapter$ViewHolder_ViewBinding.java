/*
 * Wires a calendar order row's five text views into its ViewHolder and releases them again. The
 * constructor looks up each view in the row by id and assigns it to the matching holder field.
 * unbind then nulls those fields and the stored target, so it may run only once for each binding.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class CalendarOrdersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CalendarOrdersAdapter.ViewHolder target;

  @UiThread
  public CalendarOrdersAdapter$ViewHolder_ViewBinding(CalendarOrdersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view is not a TextView,
    // and the message names the field.
    target.tvAddressFirst = Utils.findRequiredViewAsType(source, R.id.tv_address_first, "field 'tvAddressFirst'", TextView.class);
    target.tvAddressLast = Utils.findRequiredViewAsType(source, R.id.tv_address_last, "field 'tvAddressLast'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarOrdersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddressFirst = null;
    target.tvAddressLast = null;
    target.tvDate = null;
    target.tvPrice = null;
    target.tvStatus = null;
  }
}
