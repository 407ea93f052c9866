/*
 * Connects thirteen view fields of MainFooterFragment to views found by id: the tariff group and
 * tariff lists with their scroll views, the create-order button and progress bar, and the cost
 * labels with their containers. It nulls them all on unbind, so the fragment can use these fields
 * only between this binder's construction and its unbind.
 */
package com.veltalix.myrunner.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class MainFooterFragment_ViewBinding implements Unbinder {
  private MainFooterFragment target;

  @UiThread
  public MainFooterFragment_ViewBinding(MainFooterFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view is not of the class given, with the
    // field name in the message.
    target.tariffGroupsLayout = Utils.findRequiredViewAsType(source, R.id.ll_tariff_groups, "field 'tariffGroupsLayout'", LinearLayout.class);
    target.mHsvTariffGroups = Utils.findRequiredViewAsType(source, R.id.hsv_tariff_groups_list, "field 'mHsvTariffGroups'", HorizontalScrollView.class);
    target.tariffLayout = Utils.findRequiredViewAsType(source, R.id.ll_tariffs, "field 'tariffLayout'", LinearLayout.class);
    target.mHsvTariffs = Utils.findRequiredViewAsType(source, R.id.hsv_tariff_list, "field 'mHsvTariffs'", HorizontalScrollView.class);
    target.btnCreateOrder = Utils.findRequiredViewAsType(source, R.id.btn_createorder, "field 'btnCreateOrder'", Button.class);
    target.pbCreateOrder = Utils.findRequiredViewAsType(source, R.id.pb_createorder, "field 'pbCreateOrder'", ProgressBar.class);
    target.mTvCostInfoFix = Utils.findRequiredViewAsType(source, R.id.tv_fragmentmain_callcost_fix, "field 'mTvCostInfoFix'", TextView.class);
    target.mLlCostInfoFix = Utils.findRequiredViewAsType(source, R.id.ll_call_cost_fix, "field 'mLlCostInfoFix'", LinearLayout.class);
    // lowerSpicer is found without a type check, so any View under that id is accepted.
    target.lowerSpicer = Utils.findRequiredView(source, R.id.lower_spicer, "field 'lowerSpicer'");
    target.tvCallCost = Utils.findRequiredViewAsType(source, R.id.tv_fragmentmain_callcost, "field 'tvCallCost'", TextView.class);
    target.mLlCallCost = Utils.findRequiredViewAsType(source, R.id.ll_call_cost, "field 'mLlCallCost'", LinearLayout.class);
    target.mTvCostInfo = Utils.findRequiredViewAsType(source, R.id.tv_fragmentmain_cost_info, "field 'mTvCostInfo'", TextView.class);
    target.mLlCostInfo = Utils.findRequiredViewAsType(source, R.id.ll_cost_info, "field 'mLlCostInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFooterFragment target = this.target;
    // A second unbind throws; target is nulled first so no later call can reach the fragment
    // through this binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tariffGroupsLayout = null;
    target.mHsvTariffGroups = null;
    target.tariffLayout = null;
    target.mHsvTariffs = null;
    target.btnCreateOrder = null;
    target.pbCreateOrder = null;
    target.mTvCostInfoFix = null;
    target.mLlCostInfoFix = null;
    target.lowerSpicer = null;
    target.tvCallCost = null;
    target.mLlCallCost = null;
    target.mTvCostInfo = null;
    target.mLlCostInfo = null;
  }
}
