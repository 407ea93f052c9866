/*
 * Connects the checkout activity's view fields to the views in its layout, and later disconnects
 * them. One constructor searches the activity's whole window and the other searches a given root
 * view. Both fill each field on target from a fixed resource id and check the view's type, so the
 * layout must already be inflated. unbind is the counterpart and may run only once, after which
 * every view field on the activity is null.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.veltalix.myrunner.R;

public class DeliveryCheckoutActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is set in the constructor and cleared by unbind, and
   * a null value here is how a repeated unbind is detected.
   */
  private DeliveryCheckoutActivity target;

  /**
   * Uses the window's decor view as the search root, so this must run after the activity has set
   * its content view, or the first lookup below fails.
   */
  @UiThread
  public DeliveryCheckoutActivity_ViewBinding(DeliveryCheckoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup finds the view by id under source and checks it against the given class. A missing
   * view or a wrong type throws, and the quoted text names the field in that error.
   */
  @UiThread
  public DeliveryCheckoutActivity_ViewBinding(DeliveryCheckoutActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.tv_delivery_price, "field 'tvDeliveryPrice'", TextView.class);
    target.layoutPickup = Utils.findRequiredViewAsType(source, R.id.layout_pickup, "field 'layoutPickup'", LinearLayout.class);
    target.tvAddressLabel = Utils.findRequiredViewAsType(source, R.id.tv_address_label, "field 'tvAddressLabel'", TextView.class);
    // Field names and resource ids need not match: tvAddress reads tv_street, tvFinishTimeLabel
    // reads tv_finish_time and tvBonusCost reads tv_bonus_count. A renamed id has to be found and
    // changed by its id in these lines, not by the field name.
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_street, "field 'tvAddress'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tvPeriod'", TextView.class);
    target.layoutDelivery = Utils.findRequiredViewAsType(source, R.id.layout_delivery, "field 'layoutDelivery'", LinearLayout.class);
    target.edStreet = Utils.findRequiredViewAsType(source, R.id.ed_street, "field 'edStreet'", TextInputEditText.class);
    target.edApt = Utils.findRequiredViewAsType(source, R.id.ed_apt, "field 'edApt'", TextInputEditText.class);
    target.spIntercom = Utils.findRequiredViewAsType(source, R.id.sp_intercom, "field 'spIntercom'", Spinner.class);
    target.edPorch = Utils.findRequiredViewAsType(source, R.id.ed_porch, "field 'edPorch'", TextInputEditText.class);
    target.edFloor = Utils.findRequiredViewAsType(source, R.id.ed_floor, "field 'edFloor'", TextInputEditText.class);
    target.edComment = Utils.findRequiredViewAsType(source, R.id.ed_comment, "field 'edComment'", TextInputEditText.class);
    target.tvFinishTimeLabel = Utils.findRequiredViewAsType(source, R.id.tv_finish_time, "field 'tvFinishTimeLabel'", TextView.class);
    target.lvClientData = Utils.findRequiredViewAsType(source, R.id.lv_client_data, "field 'lvClientData'", ListView.class);
    target.lvOrderTime = Utils.findRequiredViewAsType(source, R.id.lv_order_time, "field 'lvOrderTime'", ListView.class);
    target.lvPaymentTypes = Utils.findRequiredViewAsType(source, R.id.lv_payment_types, "field 'lvPaymentTypes'", ListView.class);
    target.paymentAddCard = Utils.findRequiredViewAsType(source, R.id.payment_add_card, "field 'paymentAddCard'", AppCompatTextView.class);
    target.btnCheckout = Utils.findRequiredViewAsType(source, R.id.btn_checkout, "field 'btnCheckout'", CardView.class);
    // tvPrice is bound to the view with id btn_cart and checked as AppCompatTextView. Whatever
    // that id names in the layout must be that class or a subclass, or construction throws.
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.btn_cart, "field 'tvPrice'", AppCompatTextView.class);
    target.pbLoadPayments = Utils.findRequiredViewAsType(source, R.id.pb_load_payments, "field 'pbLoadPayments'", ProgressBar.class);
    target.tvBonusCost = Utils.findRequiredViewAsType(source, R.id.tv_bonus_count, "field 'tvBonusCost'", TextView.class);
    target.switchBonus = Utils.findRequiredViewAsType(source, R.id.sc_payment_bonus, "field 'switchBonus'", SwitchCompat.class);
    target.flPaymentBonus = Utils.findRequiredViewAsType(source, R.id.fl_payment_bonus, "field 'flPaymentBonus'", FrameLayout.class);
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.tv_payment_input_referral, "field 'inputCode'", TextView.class);
  }

  /**
   * Releases the references to the views, so the activity no longer holds them after its views are
   * gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeliveryCheckoutActivity target = this.target;
    // A second call finds target already null and throws here, which makes unbind usable only once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here. A field added to the constructor must also
    // be nulled in this list, or the activity keeps pointing at that view.
    target.toolbar = null;
    target.tvDeliveryPrice = null;
    target.layoutPickup = null;
    target.tvAddressLabel = null;
    target.tvAddress = null;
    target.tvPeriod = null;
    target.layoutDelivery = null;
    target.edStreet = null;
    target.edApt = null;
    target.spIntercom = null;
    target.edPorch = null;
    target.edFloor = null;
    target.edComment = null;
    target.tvFinishTimeLabel = null;
    target.lvClientData = null;
    target.lvOrderTime = null;
    target.lvPaymentTypes = null;
    target.paymentAddCard = null;
    target.btnCheckout = null;
    target.tvPrice = null;
    target.pbLoadPayments = null;
    target.tvBonusCost = null;
    target.switchBonus = null;
    target.flPaymentBonus = null;
    target.inputCode = null;
  }
}
