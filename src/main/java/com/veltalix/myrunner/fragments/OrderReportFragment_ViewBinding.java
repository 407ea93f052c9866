/*
 * Binds the view fields of an OrderReportFragment to views found by id under a given root view,
 * and clears them again on unbind. The constructor fills each field through ButterKnife's Utils
 * lookups, which throw when a required id is missing or the view has the wrong type. The binding
 * must therefore be created after the layout is inflated. Unbind may run only once per instance,
 * because a second call throws.
 */
package com.veltalix.myrunner.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class OrderReportFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is set to null in unbind, and unbind uses that null to detect that the
   * bindings were already cleared.
   */
  private OrderReportFragment target;

  @UiThread
  public OrderReportFragment_ViewBinding(OrderReportFragment target, View source) {
    this.target = target;

    // This lookup keeps the plain View type with no class check, unlike every other field here.
    target.fullscreenDialog = Utils.findRequiredView(source, R.id.fullscreen_dialog, "field 'fullscreenDialog'");
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'tvCost'", TextView.class);
    // Field names do not always match their ids: lv_report_items goes to reportLayout as a
    // LinearLayout, and rv_list goes to rvCartList.
    target.reportLayout = Utils.findRequiredViewAsType(source, R.id.lv_report_items, "field 'reportLayout'", LinearLayout.class);
    target.shopData = Utils.findRequiredViewAsType(source, R.id.shop_data, "field 'shopData'", LinearLayout.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvDeliveryType = Utils.findRequiredViewAsType(source, R.id.tv_delivery_type, "field 'tvDeliveryType'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvTotalWithoutDelivery = Utils.findRequiredViewAsType(source, R.id.tv_total_without_delivery, "field 'tvTotalWithoutDelivery'", TextView.class);
    target.tvDeliveryCost = Utils.findRequiredViewAsType(source, R.id.tv_delivery_cost, "field 'tvDeliveryCost'", TextView.class);
    target.tvSummaryCost = Utils.findRequiredViewAsType(source, R.id.tv_summary_cost, "field 'tvSummaryCost'", TextView.class);
    target.rvCartList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvCartList'", RecyclerView.class);
    target.btnCall = Utils.findRequiredViewAsType(source, R.id.btn_call_dispatcher, "field 'btnCall'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept so the fields can still be cleared after this.target is nulled.
    OrderReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding views from a destroyed layout.
    target.fullscreenDialog = null;
    target.tvCost = null;
    target.reportLayout = null;
    target.shopData = null;
    target.tvNumber = null;
    target.tvStatus = null;
    target.tvDeliveryType = null;
    target.tvOrderTime = null;
    target.tvAddress = null;
    target.tvTotalWithoutDelivery = null;
    target.tvDeliveryCost = null;
    target.tvSummaryCost = null;
    target.rvCartList = null;
    target.btnCall = null;
  }
}
