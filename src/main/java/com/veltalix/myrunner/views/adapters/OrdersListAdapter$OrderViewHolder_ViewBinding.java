/*
 * Wires an order row's tariff, date, status, payment, cost, map image and address container into
 * the holder's fields, and clears them on unbind. The holder's ButterKnife.bind call reaches this
 * class by name. Every view id used here must exist in the row layout, or binding fails when the
 * row is created.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class OrdersListAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target means the bindings are already gone.
   */
  private OrdersListAdapter.OrderViewHolder target;

  @UiThread
  public OrdersListAdapter$OrderViewHolder_ViewBinding(OrdersListAdapter.OrderViewHolder target,
      View source) {
    this.target = target;

    target.tvTariff = Utils.findRequiredViewAsType(source, R.id.tv_tariff, "field 'tvTariff'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvPaymentType = Utils.findRequiredViewAsType(source, R.id.tv_payment_type, "field 'tvPaymentType'", TextView.class);
    target.tvSummaryCost = Utils.findRequiredViewAsType(source, R.id.tv_summary_cost, "field 'tvSummaryCost'", TextView.class);
    target.sdvMap = Utils.findRequiredViewAsType(source, R.id.sdv_map, "field 'sdvMap'", SimpleDraweeView.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_addresses, "field 'llAddress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrdersListAdapter.OrderViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the holder from pointing at views after unbind.
    target.tvTariff = null;
    target.tvDate = null;
    target.tvStatus = null;
    target.tvPaymentType = null;
    target.tvSummaryCost = null;
    target.sdvMap = null;
    target.llAddress = null;
  }
}
