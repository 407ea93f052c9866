/*
 * Connects the twelve fields of a PreOrdersAdapter.PreOrdersViewHolder to the views of its row
 * layout, and later detaches them. The constructor runs once per holder. It looks up each view by
 * resource id under the given root and stores it in the holder's matching field. unbind then
 * clears those fields and the binding's own reference to the holder, and it may be called only
 * once per binding.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class PreOrdersAdapter$PreOrdersViewHolder_ViewBinding implements Unbinder {
    private PreOrdersAdapter.PreOrdersViewHolder target;

    @UiThread
    public PreOrdersAdapter$PreOrdersViewHolder_ViewBinding(PreOrdersAdapter.PreOrdersViewHolder target, View source) {
        this.target = target;

        // Each lookup is a required one, cast to the field's type. A layout missing one of these
        // ids, or holding a view of another class under it, makes construction fail instead of
        // leaving the field null.
        target.tvCostPre = Utils.findRequiredViewAsType(source, R.id.tv_lastorders_cost_pre, "field 'tvCostPre'", TextView.class);
        target.tvCostHist = Utils.findRequiredViewAsType(source, R.id.tv_lastorders_cost_hist, "field 'tvCostHist'", TextView.class);
        target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_lastorders_currency, "field 'tvCurrency'", TextView.class);
        target.tvStatusPre = Utils.findRequiredViewAsType(source, R.id.tv_lastorders_status_pre, "field 'tvStatusPre'", TextView.class);
        target.tvStatusHist = Utils.findRequiredViewAsType(source, R.id.tv_lastorders_status_hist, "field 'tvStatusHist'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_lastorders_date, "field 'tvDate'", TextView.class);
        target.tvCar = Utils.findRequiredViewAsType(source, R.id.tv_lastorders_car, "field 'tvCar'", TextView.class);
        target.tvPreOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_preorder_status, "field 'tvPreOrderStatus'", TextView.class);
        target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_hist, "field 'llHistory'", LinearLayout.class);
        target.llPreOrder = Utils.findRequiredViewAsType(source, R.id.ll_pre, "field 'llPreOrder'", LinearLayout.class);
        target.sdvMap = Utils.findRequiredViewAsType(source, R.id.sdv_map, "field 'sdvMap'", SimpleDraweeView.class);
        target.draweeViewFace = Utils.findRequiredViewAsType(source, R.id.sdv_face, "field 'draweeViewFace'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreOrdersAdapter.PreOrdersViewHolder target = this.target;
        // A second unbind finds target already cleared and throws here, so each binding may be
        // unbound at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every bound field to null drops the holder's references to its row views. Any
        // later access to them through the holder yields null.
        target.tvCostPre = null;
        target.tvCostHist = null;
        target.tvCurrency = null;
        target.tvStatusPre = null;
        target.tvStatusHist = null;
        target.tvDate = null;
        target.tvCar = null;
        target.tvPreOrderStatus = null;
        target.llHistory = null;
        target.llPreOrder = null;
        target.sdvMap = null;
        target.draweeViewFace = null;
    }
}
