/*
 * Binds the sixteen views of the product dialog layout into fields of ProductDialogFragment and
 * clears them again. The constructor looks up each view under source by its id and casts it to the
 * type of the matching field. unbind then nulls the same sixteen fields and drops the target
 * reference. Construction must come before any use of the fragment's view fields, and unbind may
 * run only once per binding instance.
 */
package com.veltalix.myrunner.fragments.delivery;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.veltalix.myrunner.R;

public class ProductDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which marks this binding as
   * cleared.
   */
  private ProductDialogFragment target;

  /**
   * Must run on the UI thread. findRequiredViewAsType throws, naming the field such as "field
   * 'tvName'", when the id is absent from source or the view has another type. A layout missing
   * any of these ids therefore fails at construction.
   */
  @UiThread
  public ProductDialogFragment_ViewBinding(ProductDialogFragment target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The photo field is bound to iv_photo and the badge to sdv_badge, so the ids and field names
    // follow no single pattern; a renamed layout id needs the matching change here.
    target.sdvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'sdvPhoto'", SimpleDraweeView.class);
    target.sdvBadge = Utils.findRequiredViewAsType(source, R.id.sdv_badge, "field 'sdvBadge'", SimpleDraweeView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.rgVars = Utils.findRequiredViewAsType(source, R.id.rg_vars, "field 'rgVars'", RadioGroup.class);
    target.wishLayout = Utils.findRequiredViewAsType(source, R.id.wishes_layout, "field 'wishLayout'", LinearLayout.class);
    // The cast only requires a TextView or a subclass, so whatever view carries et_count must
    // satisfy that.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'tvCount'", TextView.class);
    target.btnMinus = Utils.findRequiredViewAsType(source, R.id.btn_minus, "field 'btnMinus'", ImageButton.class);
    target.btnPlus = Utils.findRequiredViewAsType(source, R.id.btn_plus, "field 'btnPlus'", ImageButton.class);
    target.btnAddToCart = Utils.findRequiredViewAsType(source, R.id.btn_add_to_cart, "field 'btnAddToCart'", AppCompatButton.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", AppCompatTextView.class);
    target.tvWishes = Utils.findRequiredViewAsType(source, R.id.tv_wishes, "field 'tvWishes'", TextView.class);
    target.shimmer = Utils.findRequiredViewAsType(source, R.id.shimmer_layout, "field 'shimmer'", ShimmerFrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.layoutControl = Utils.findRequiredViewAsType(source, R.id.layout_control, "field 'layoutControl'", LinearLayout.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.sdvPhoto = null;
    target.sdvBadge = null;
    target.tvDescription = null;
    target.rgVars = null;
    target.wishLayout = null;
    target.tvCount = null;
    target.btnMinus = null;
    target.btnPlus = null;
    target.btnAddToCart = null;
    target.tvSum = null;
    target.tvWishes = null;
    target.shimmer = null;
    target.root = null;
    target.layoutControl = null;
    target.layoutContent = null;
  }
}
