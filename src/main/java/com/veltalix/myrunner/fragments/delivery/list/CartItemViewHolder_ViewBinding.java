package com.veltalix.myrunner.fragments.delivery.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

/**
 * Fills and clears the five text-view fields of the standalone CartItemViewHolder. The constructor
 * looks up each id under source and casts it, and unbind nulls the same fields once.
 */
public class CartItemViewHolder_ViewBinding implements Unbinder {
  private CartItemViewHolder target;

  /**
   * Throws if the row lacks any of the five ids or one of those views is not a TextView, so every
   * layout used with this holder must contain all five.
   */
  @UiThread
  public CartItemViewHolder_ViewBinding(CartItemViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVariant = Utils.findRequiredViewAsType(source, R.id.tv_variant, "field 'tvVariant'", TextView.class);
    target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'tvCount'", TextView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'tvCost'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException, because target is nulled before the fields are
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    CartItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvVariant = null;
    target.tvOption = null;
    target.tvCount = null;
    target.tvCost = null;
  }
}
