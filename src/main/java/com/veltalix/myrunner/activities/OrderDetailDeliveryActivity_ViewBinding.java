/*
 * Binds OrderDetailDeliveryActivity's toolbar, its full-screen dialog view and seven text views to
 * views of a layout by id, and clears them again in unbind. The first constructor uses the
 * window's decor view as the root, so the activity's content view must already be set when it
 * runs. Each binding can be unbound only once.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class OrderDetailDeliveryActivity_ViewBinding implements Unbinder {
  private OrderDetailDeliveryActivity target;

  @UiThread
  public OrderDetailDeliveryActivity_ViewBinding(OrderDetailDeliveryActivity target) {
    // The decor view holds the whole window, so every id is looked up across the activity's full
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailDeliveryActivity_ViewBinding(OrderDetailDeliveryActivity target, View source) {
    this.target = target;

    // Every lookup is required: Butterknife's Utils throws if the id is absent or the view has
    // another type, and the field name goes into the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fullscreenDialog = Utils.findRequiredView(source, R.id.fullscreen_dialog, "field 'fullscreenDialog'");
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvDeliveryType = Utils.findRequiredViewAsType(source, R.id.tv_delivery_type, "field 'tvDeliveryType'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvCart = Utils.findRequiredViewAsType(source, R.id.tv_cart, "field 'tvCart'", TextView.class);
    target.tvTotalWithoutDelivery = Utils.findRequiredViewAsType(source, R.id.tv_total_without_delivery, "field 'tvTotalWithoutDelivery'", TextView.class);
    target.tvDeliveryCost = Utils.findRequiredViewAsType(source, R.id.tv_delivery_cost, "field 'tvDeliveryCost'", TextView.class);
    target.tvSummaryCost = Utils.findRequiredViewAsType(source, R.id.tv_summary_cost, "field 'tvSummaryCost'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailDeliveryActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fullscreenDialog = null;
    target.tvStatus = null;
    target.tvDeliveryType = null;
    target.tvAddress = null;
    target.tvCart = null;
    target.tvTotalWithoutDelivery = null;
    target.tvDeliveryCost = null;
    target.tvSummaryCost = null;
  }
}
