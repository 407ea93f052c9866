/*
 * Links the fragment's four bound fields to views in the inflated layout and clears them again on
 * unbind. The constructor runs when ButterKnife.bind is called in onCreateView.
 */
package com.veltalix.myrunner.fragments.delivery;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class DeliveryProvidersFragment_ViewBinding implements Unbinder {
  private DeliveryProvidersFragment target;

  @UiThread
  public DeliveryProvidersFragment_ViewBinding(DeliveryProvidersFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or, for the two lists, the view is
    // not a RecyclerView, naming the field in the message.
    target.fullscreenDialog = Utils.findRequiredView(source, R.id.fullscreen_dialog, "field 'fullscreenDialog'");
    target.vDividerShadow = Utils.findRequiredView(source, R.id.view_shadow, "field 'vDividerShadow'");
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'rvCategory'", RecyclerView.class);
    target.rvProviders = Utils.findRequiredViewAsType(source, R.id.rv_providers, "field 'rvProviders'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryProvidersFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullscreenDialog = null;
    target.vDividerShadow = null;
    target.rvCategory = null;
    target.rvProviders = null;
  }
}
