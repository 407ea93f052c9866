/*
 * Connects a catalog product row's views to its holder and later releases them. The constructor
 * looks up seven views inside the row by id and stores each in a field of the holder. unbind nulls
 * the same seven fields and works only once per binding object.
 */
package com.veltalix.myrunner.fragments.delivery.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class ProductCatalogViewHolder_ViewBinding implements Unbinder {
  private ProductCatalogViewHolder target;

  @UiThread
  public ProductCatalogViewHolder_ViewBinding(ProductCatalogViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent from
    // the row or the view has another type, so the row layout must contain all seven ids.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_cat_product_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_cat_product_price, "field 'tvPrice'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_cat_product_price_def_type, "field 'tvType'", TextView.class);
    target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_cat_product_selected_count, "field 'tvSelectedCount'", TextView.class);
    target.flCount = Utils.findRequiredViewAsType(source, R.id.fl_count, "field 'flCount'", FrameLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", SimpleDraweeView.class);
    target.ivBadge = Utils.findRequiredViewAsType(source, R.id.iv_badge, "field 'ivBadge'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductCatalogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the check above and throws
    // instead of repeating.
    this.target = null;

    target.tvName = null;
    target.tvPrice = null;
    target.tvType = null;
    target.tvSelectedCount = null;
    target.flCount = null;
    target.ivPhoto = null;
    target.ivBadge = null;
  }
}
