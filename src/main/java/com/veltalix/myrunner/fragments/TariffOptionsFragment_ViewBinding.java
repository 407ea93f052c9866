/*
 * Binds the options RecyclerView of a TariffOptionsFragment to its view id and releases it on
 * unbind. The lookup throws if the view is missing or has the wrong type, and a second unbind
 * throws.
 */
package com.veltalix.myrunner.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class TariffOptionsFragment_ViewBinding implements Unbinder {
  private TariffOptionsFragment target;

  @UiThread
  public TariffOptionsFragment_ViewBinding(TariffOptionsFragment target, View source) {
    this.target = target;

    target.rvOptions = Utils.findRequiredViewAsType(source, R.id.lv_tariff_options, "field 'rvOptions'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied before it is nulled so its field can still be cleared.
    TariffOptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOptions = null;
  }
}
