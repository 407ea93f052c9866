/*
 * Binds the fragment's view fields to the layout and later clears them. The constructor looks up
 * each id in the given root view and casts it to the field's type. Utils.findRequiredViewAsType
 * throws if an id is missing or has the wrong type, so the layout must contain all sixteen views.
 * unbind nulls the same fields and may run only once.
 */
package com.veltalix.myrunner.fragments.delivery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class DeliveryCartFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses it to detect a repeat call.
   */
  private DeliveryCartFragment target;

  @UiThread
  public DeliveryCartFragment_ViewBinding(DeliveryCartFragment target, View source) {
    this.target = target;

    // Binding order does not matter, since each lookup is independent of the others.
    target.pBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'pBar'", ProgressBar.class);
    target.pBarSolo = Utils.findRequiredViewAsType(source, R.id.p_bar, "field 'pBarSolo'", ProgressBar.class);
    target.tvDeliveryType = Utils.findRequiredViewAsType(source, R.id.tv_delivery_type, "field 'tvDeliveryType'", TextView.class);
    target.tvDelPrice = Utils.findRequiredViewAsType(source, R.id.tv_del_price, "field 'tvDelPrice'", TextView.class);
    target.tvDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.tv_delivery_price, "field 'tvDeliveryPrice'", TextView.class);
    target.tvPickupPrice = Utils.findRequiredViewAsType(source, R.id.tv_pickup_price, "field 'tvPickupPrice'", TextView.class);
    target.tvCourierDescriptionSolo = Utils.findRequiredViewAsType(source, R.id.tv_courier_description_solo, "field 'tvCourierDescriptionSolo'", TextView.class);
    // The divider field is a plain View, so it is looked up without a type cast.
    target.delTypeDivider = Utils.findRequiredView(source, R.id.delivery_type_divider, "field 'delTypeDivider'");
    target.rgDelivery = Utils.findRequiredViewAsType(source, R.id.rg_delivery_type, "field 'rgDelivery'", RadioGroup.class);
    target.rbPickup = Utils.findRequiredViewAsType(source, R.id.rb_pickup, "field 'rbPickup'", RadioButton.class);
    target.rbCourier = Utils.findRequiredViewAsType(source, R.id.rb_courier, "field 'rbCourier'", RadioButton.class);
    target.tvCourierDescription = Utils.findRequiredViewAsType(source, R.id.tv_courier_description, "field 'tvCourierDescription'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_cart, "field 'tvEmpty'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'content'", LinearLayout.class);
    target.rvCartList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvCartList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryCartFragment target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference first, so the binding no longer holds the fragment even if a later step
    // fails.
    this.target = null;

    // Nulls every bound field, so the fragment no longer keeps references to the views.
    target.pBar = null;
    target.pBarSolo = null;
    target.tvDeliveryType = null;
    target.tvDelPrice = null;
    target.tvDeliveryPrice = null;
    target.tvPickupPrice = null;
    target.tvCourierDescriptionSolo = null;
    target.delTypeDivider = null;
    target.rgDelivery = null;
    target.rbPickup = null;
    target.rbCourier = null;
    target.tvCourierDescription = null;
    target.tvTotalPrice = null;
    target.tvEmpty = null;
    target.content = null;
    target.rvCartList = null;
  }
}
