/*
 * Connects the five view fields of ClarifyMenuFragment to views found by id under a root view, and
 * clears them again on unbind; each view is looked up once, at construction.
 */
package com.veltalix.myrunner.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class ClarifyMenuFragment_ViewBinding implements Unbinder {
  private ClarifyMenuFragment target;

  @UiThread
  public ClarifyMenuFragment_ViewBinding(ClarifyMenuFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.mLabelClock = Utils.findRequiredViewAsType(source, R.id.tv_menu_label_clock, "field 'mLabelClock'", TextView.class);
    target.menuPayment = Utils.findRequiredViewAsType(source, R.id.ll_menu_payment, "field 'menuPayment'", LinearLayout.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tv_menu_label_payment, "field 'tvPayment'", TextView.class);
    target.menuClock = Utils.findRequiredViewAsType(source, R.id.ll_menu_clock, "field 'menuClock'", LinearLayout.class);
    target.menuAddress = Utils.findRequiredViewAsType(source, R.id.ll_menu_address, "field 'menuAddress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClarifyMenuFragment target = this.target;
    // A second unbind throws; target is cleared before the fields so this binder cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelClock = null;
    target.menuPayment = null;
    target.tvPayment = null;
    target.menuClock = null;
    target.menuAddress = null;
  }
}
