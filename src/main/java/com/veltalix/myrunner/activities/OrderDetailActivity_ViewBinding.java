/*
 * Connects OrderDetailActivity's view fields to its layout and clears them in unbind. Required
 * lookups throw when a view is missing, while optional ones leave the field null. The divider
 * comes from a plain findViewById, so it can be null as well. unbind nulls every field it set and
 * fails if called twice.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

/**
 * Binds the order detail's view fields. The @Nullable fields exist in only one of the two detail
 * layouts and stay null when the other one is shown.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // The decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // An optional lookup returns null when the id is absent, but still throws if a view with that
    // id has another type.
    target.bottomLayout = Utils.findOptionalViewAsType(source, R.id.bottom_menu, "field 'bottomLayout'", LinearLayout.class);
    target.tvReceipt = Utils.findOptionalViewAsType(source, R.id.rv_receipt, "field 'tvReceipt'", TextView.class);
    // No error here: an absent view simply gives null.
    target.divider = source.findViewById(R.id.rate_divider);
    // Returned as a plain View, so the view's presence is checked but not its type.
    target.fullscreenProgress = Utils.findRequiredView(source, R.id.fullscreen_dialog, "field 'fullscreenProgress'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    target.tvPriceDelivery = Utils.findOptionalViewAsType(source, R.id.tv_delivery_price, "field 'tvPriceDelivery'", TextView.class);
    target.tvPriceWithoutDelivery = Utils.findOptionalViewAsType(source, R.id.tv_total_without_delivery_price, "field 'tvPriceWithoutDelivery'", TextView.class);
    target.tvBonusValue = Utils.findOptionalViewAsType(source, R.id.payment_bonuses_cost, "field 'tvBonusValue'", TextView.class);
    target.rvBonuses = Utils.findOptionalViewAsType(source, R.id.bonus_data, "field 'rvBonuses'", RelativeLayout.class);
    target.tvCart = Utils.findRequiredViewAsType(source, R.id.tv_cart, "field 'tvCart'", TextView.class);
    target.rvCartList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvCartList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // Fails on a second call, since the target reference is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomLayout = null;
    target.tvReceipt = null;
    target.divider = null;
    target.fullscreenProgress = null;
    target.scrollView = null;
    target.tvPriceDelivery = null;
    target.tvPriceWithoutDelivery = null;
    target.tvBonusValue = null;
    target.rvBonuses = null;
    target.tvCart = null;
    target.rvCartList = null;
  }
}
