/*
 * Wires a cart row's five text views into its CartItemViewHolder and releases them. The
 * constructor fetches each view from the row by id and assigns the field. unbind clears the fields
 * and the target reference, and a second unbind throws.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class CartItemAdapter$CartItemViewHolder_ViewBinding implements Unbinder {
  private CartItemAdapter.CartItemViewHolder target;

  @UiThread
  public CartItemAdapter$CartItemViewHolder_ViewBinding(CartItemAdapter.CartItemViewHolder target,
      View source) {
    this.target = target;

    // A lookup throws, naming the field, when an id is missing or its view has another type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVariant = Utils.findRequiredViewAsType(source, R.id.tv_variant, "field 'tvVariant'", TextView.class);
    target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", TextView.class);
    // The quantity field is bound from the et_count id but typed as TextView, so that layout view
    // must be a TextView or a subclass.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'tvCount'", TextView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'tvCost'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartItemAdapter.CartItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvVariant = null;
    target.tvOption = null;
    target.tvCount = null;
    target.tvCost = null;
  }
}
