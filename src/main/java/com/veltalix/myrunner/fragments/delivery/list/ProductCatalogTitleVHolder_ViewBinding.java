package com.veltalix.myrunner.fragments.delivery.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

/**
 * Fills the title holder's one TextView from the id title under source and nulls it on unbind.
 * Construction throws if the id is absent, and a second unbind throws IllegalStateException.
 */
public class ProductCatalogTitleVHolder_ViewBinding implements Unbinder {
  private ProductCatalogTitleVHolder target;

  @UiThread
  public ProductCatalogTitleVHolder_ViewBinding(ProductCatalogTitleVHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductCatalogTitleVHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
  }
}
