/*
 * Connects the fragment's @BindView fields to views of the inflated layout by id when
 * ButterKnife.bind runs, and sets them back to null on unbind. The constructor must run on the UI
 * thread, and unbind may be called only once per binding.
 */
package com.veltalix.myrunner.fragments.delivery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class DeliveryCatalogFragment_ViewBinding implements Unbinder {
	private DeliveryCatalogFragment target;

	@UiThread
	public DeliveryCatalogFragment_ViewBinding(DeliveryCatalogFragment target, View source) {
		this.target = target;

		// A required lookup throws if the layout has no view with that id, and the error message
		// names the field it was meant for.
		target.fullscreenDialog = Utils.findRequiredView(source, R.id.fullscreen_dialog, "field 'fullscreenDialog'");
		target.layoutProvider = Utils.findRequiredViewAsType(source, R.id.layout_provider, "field 'layoutProvider'", LinearLayout.class);
		target.vDividerShadow = Utils.findRequiredView(source, R.id.view_shadow, "field 'vDividerShadow'");
		target.sdvLogo = Utils.findRequiredViewAsType(source, R.id.sdv_logo, "field 'sdvLogo'", SimpleDraweeView.class);
		target.providerName = Utils.findRequiredViewAsType(source, R.id.tv_provider_name, "field 'providerName'", TextView.class);
		target.workingTime = Utils.findRequiredViewAsType(source, R.id.tv_working_time, "field 'workingTime'", TextView.class);
		target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
		target.rvProducts = Utils.findRequiredViewAsType(source, R.id.rv_products, "field 'rvProducts'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		DeliveryCatalogFragment target = this.target;
		// target is cleared before the fields, so a second unbind fails here instead of running
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After this, every bound field is null, so the fragment must not touch its views once
		// unbound.
		target.fullscreenDialog = null;
		target.layoutProvider = null;
		target.vDividerShadow = null;
		target.sdvLogo = null;
		target.providerName = null;
		target.workingTime = null;
		target.rvCategory = null;
		target.rvProducts = null;
	}
}
