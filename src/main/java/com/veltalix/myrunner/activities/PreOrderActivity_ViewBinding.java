/*
 * Binds the views of a PreOrderActivity layout into that activity's fields and clears them again.
 * Either constructor finds each view by resource id under a root view, which defaults to the
 * window's decor view, and casts it to the field's type. unbind() then nulls every field and the
 * stored target, and it may run only once.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class PreOrderActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind() can reach the activity's fields; it is null once unbind() has run.
   */
  private PreOrderActivity target;

  @UiThread
  public PreOrderActivity_ViewBinding(PreOrderActivity target) {
    // The lookups search the decor view, so the activity's content view must already be set when
    // this runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreOrderActivity_ViewBinding(PreOrderActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
    // type; the quoted field name labels that error.
    target.llDetailorderAddresslist = Utils.findRequiredViewAsType(source, R.id.ll_detailorder_addresslist, "field 'llDetailorderAddresslist'", LinearLayout.class);
    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.sdv_map, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
    target.simpleDraweeDriver = Utils.findRequiredViewAsType(source, R.id.sdv_detailorder_face, "field 'simpleDraweeDriver'", SimpleDraweeView.class);
    target.tvDetailorderCar = Utils.findRequiredViewAsType(source, R.id.tv_detailorder_car, "field 'tvDetailorderCar'", TextView.class);
    target.tvDetailorderDrivername = Utils.findRequiredViewAsType(source, R.id.tv_detailorder_drivername, "field 'tvDetailorderDrivername'", TextView.class);
    target.tvLastOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_lastorders_status, "field 'tvLastOrderStatus'", TextView.class);
    target.tvCart = Utils.findRequiredViewAsType(source, R.id.tv_cart, "field 'tvCart'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.btnReject = Utils.findRequiredViewAsType(source, R.id.btn_reject, "field 'btnReject'", Button.class);
    target.workerInfo = Utils.findRequiredViewAsType(source, R.id.worker_info, "field 'workerInfo'", LinearLayout.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.content, "field 'scroll'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreOrderActivity target = this.target;
    // A second unbind() throws here rather than silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a failure below still leaves this binder
    // unusable.
    this.target = null;

    // After this, the activity must not read any bound field, since each one is null.
    target.llDetailorderAddresslist = null;
    target.mSimpleDraweeView = null;
    target.simpleDraweeDriver = null;
    target.tvDetailorderCar = null;
    target.tvDetailorderDrivername = null;
    target.tvLastOrderStatus = null;
    target.tvCart = null;
    target.rvList = null;
    target.btnReject = null;
    target.workerInfo = null;
    target.scroll = null;
  }
}
