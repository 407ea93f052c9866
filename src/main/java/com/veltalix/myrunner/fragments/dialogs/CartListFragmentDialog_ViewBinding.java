/*
 * Binds the cart sheet's title, three cost labels and item list by id into the dialog's fields on
 * construction. unbind nulls the same five fields.
 */
package com.veltalix.myrunner.fragments.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class CartListFragmentDialog_ViewBinding implements Unbinder {
  private CartListFragmentDialog target;

  @UiThread
  public CartListFragmentDialog_ViewBinding(CartListFragmentDialog target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view's type differs, so dialog_cart_list must contain all five ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTotalWithoutDelivery = Utils.findRequiredViewAsType(source, R.id.tv_total_without_delivery, "field 'tvTotalWithoutDelivery'", TextView.class);
    target.tvDelivery = Utils.findRequiredViewAsType(source, R.id.tv_delivery, "field 'tvDelivery'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.rvCartList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvCartList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartListFragmentDialog target = this.target;
    // This check lets unbind run only once; a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before clearing the fields means the check above catches any repeat call.
    this.target = null;

    target.tvTitle = null;
    target.tvTotalWithoutDelivery = null;
    target.tvDelivery = null;
    target.tvTotal = null;
    target.rvCartList = null;
  }
}
