/*
 * Fills the category holder's single tvName field from the row by id on construction and nulls it
 * on unbind, which throws if called a second time.
 */
package com.veltalix.myrunner.fragments.delivery.list;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class ProductCategoryViewHolder_ViewBinding implements Unbinder {
  private ProductCategoryViewHolder target;

  @UiThread
  public ProductCategoryViewHolder_ViewBinding(ProductCategoryViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException if the row lacks this id or the view is not a CheckedTextView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_category_name, "field 'tvName'", CheckedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductCategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
  }
}
