/*
 * Binds the payment screen's views to fields of a PaymentActivity by looking up each view by id
 * under a root view, then clears those fields on unbind. The constructor must run after the
 * activity's layout is in place, and unbind may be called once.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  private PaymentActivity target;

  @UiThread
  public PaymentActivity_ViewBinding(PaymentActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.tvBonusCost = Utils.findRequiredViewAsType(source, R.id.tv_bonus_cost, "field 'tvBonusCost'", TextView.class);
    target.switchBonus = Utils.findRequiredViewAsType(source, R.id.sc_payment_bonus, "field 'switchBonus'", SwitchCompat.class);
    target.paymentList = Utils.findRequiredViewAsType(source, R.id.rv_payment_types, "field 'paymentList'", ListView.class);
    target.pbLoadPayments = Utils.findRequiredViewAsType(source, R.id.pb_load_payments, "field 'pbLoadPayments'", ProgressBar.class);
    target.flPaymentBonus = Utils.findRequiredViewAsType(source, R.id.fl_payment_bonus, "field 'flPaymentBonus'", FrameLayout.class);
    target.paymentAddCard = Utils.findRequiredViewAsType(source, R.id.payment_add_card, "field 'paymentAddCard'", TextView.class);
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.tv_payment_input_referral, "field 'inputCode'", TextView.class);
    target.rlAdditionalContainer = Utils.findRequiredViewAsType(source, R.id.payment_card_layout, "field 'rlAdditionalContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentActivity target = this.target;
    // A second unbind call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views that belong to the old layout.
    target.tvBonusCost = null;
    target.switchBonus = null;
    target.paymentList = null;
    target.pbLoadPayments = null;
    target.flPaymentBonus = null;
    target.paymentAddCard = null;
    target.inputCode = null;
    target.rlAdditionalContainer = null;
  }
}
