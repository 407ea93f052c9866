/*
 * Connects the image, tariff name, tariff description and confirm button of a PageItemFragment to
 * views under a root view, and releases them on unbind. Creation throws if any id is missing or
 * the view has the wrong type, and a second unbind throws.
 */
package com.veltalix.myrunner.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class PageItemFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as cleared.
   */
  private PageItemFragment target;

  @UiThread
  public PageItemFragment_ViewBinding(PageItemFragment target, View source) {
    this.target = target;

    // The image field is typed as the Fresco SimpleDraweeView, so the view with this id must be
    // that class.
    target.simpleDraweeView = Utils.findRequiredViewAsType(source, R.id.sdv_image_page, "field 'simpleDraweeView'", SimpleDraweeView.class);
    target.tvTariffName = Utils.findRequiredViewAsType(source, R.id.tv_label_tariff, "field 'tvTariffName'", TextView.class);
    target.tvTariffDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc_tariff, "field 'tvTariffDesc'", TextView.class);
    target.btnTariffConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnTariffConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleDraweeView = null;
    target.tvTariffName = null;
    target.tvTariffDesc = null;
    target.btnTariffConfirm = null;
  }
}
