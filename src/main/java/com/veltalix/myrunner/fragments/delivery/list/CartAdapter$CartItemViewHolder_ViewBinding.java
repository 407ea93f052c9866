/*
 * Binds the five text views of a cart row into CartAdapter.CartItemViewHolder and clears them on
 * unbind. The constructor must run before the holder's fields are read, and unbind may run only
 * once.
 */
package com.veltalix.myrunner.fragments.delivery.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class CartAdapter$CartItemViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.CartItemViewHolder target;

  /**
   * Each lookup throws if the row layout lacks the id or the view is not a TextView, so the cart
   * row layout has to contain all five ids.
   */
  @UiThread
  public CartAdapter$CartItemViewHolder_ViewBinding(CartAdapter.CartItemViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVariant = Utils.findRequiredViewAsType(source, R.id.tv_variant, "field 'tvVariant'", TextView.class);
    target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'tvCount'", TextView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'tvCost'", TextView.class);
  }

  /**
   * Nulls target before the fields, so a repeated call hits the IllegalStateException rather than
   * succeeding silently.
   */
  @Override
  @CallSuper
  public void unbind() {
    CartAdapter.CartItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvVariant = null;
    target.tvOption = null;
    target.tvCount = null;
    target.tvCost = null;
  }
}
