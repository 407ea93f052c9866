/*
 * Connects fifteen view fields of MainFragment to views found by id, among them the position
 * button, floating add button, bottom sheet, address input, order detail labels, photo list and
 * dispatcher call view. It nulls them on unbind, so between these two calls the fragment's fields
 * point at the views under the given root.
 */
package com.veltalix.myrunner.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltalix.myrunner.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.ibCurrentPosition = Utils.findRequiredViewAsType(source, R.id.ib_current_position, "field 'ibCurrentPosition'", ImageButton.class);
    target.addItemFab = Utils.findRequiredViewAsType(source, R.id.frag_main_fab, "field 'addItemFab'", FloatingActionButton.class);
    target.tvCostWindow = Utils.findRequiredViewAsType(source, R.id.cost_text_table, "field 'tvCostWindow'", TextView.class);
    target.llDown = Utils.findRequiredViewAsType(source, R.id.ll_down, "field 'llDown'", LinearLayout.class);
    target.tvCallOffer = Utils.findRequiredViewAsType(source, R.id.tv_call_offer, "field 'tvCallOffer'", TextView.class);
    target.menuContainer = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'menuContainer'", LinearLayout.class);
    // The order_info_container id is bound to standardBottomSheet as a ConstraintLayout; a
    // different view class at that id throws.
    target.standardBottomSheet = Utils.findRequiredViewAsType(source, R.id.order_info_container, "field 'standardBottomSheet'", ConstraintLayout.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    // The address input layout and its edit text are bound as two separate fields, each from its
    // own id.
    target.l_address = Utils.findRequiredViewAsType(source, R.id.l_address, "field 'l_address'", TextInputLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextInputEditText.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tvPayment'", TextView.class);
    target.tvCartSummary = Utils.findRequiredViewAsType(source, R.id.tv_cart_summary, "field 'tvCartSummary'", TextView.class);
    target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_item_photo, "field 'rvPhoto'", RecyclerView.class);
    // btnCall is typed as a TextView, so any TextView subclass at that id, a Button included,
    // passes the check.
    target.btnCall = Utils.findRequiredViewAsType(source, R.id.btn_call_dispatcher, "field 'btnCall'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibCurrentPosition = null;
    target.addItemFab = null;
    target.tvCostWindow = null;
    target.llDown = null;
    target.tvCallOffer = null;
    target.menuContainer = null;
    target.standardBottomSheet = null;
    target.tvOrderTime = null;
    target.l_address = null;
    target.tvAddress = null;
    target.tvPhone = null;
    target.tvPayment = null;
    target.tvCartSummary = null;
    target.rvPhoto = null;
    target.btnCall = null;
  }
}
