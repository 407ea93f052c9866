/*
 * Connects the four views of an address row to the fields of
 * AddressSelectionAdapter.AddressViewHolder and later clears them. ButterKnife.bind in the
 * holder's constructor finds this class by name and runs its constructor once, and unbind() may
 * then be called only once.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class AddressSelectionAdapter$AddressViewHolder_ViewBinding implements Unbinder {
  private AddressSelectionAdapter.AddressViewHolder target;

  @UiThread
  public AddressSelectionAdapter$AddressViewHolder_ViewBinding(
      AddressSelectionAdapter.AddressViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type, so
    // a layout change fails here instead of later at a null field.
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tvPeriod'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressSelectionAdapter.AddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelected = null;
    target.tvLabel = null;
    target.tvAddress = null;
    target.tvPeriod = null;
  }
}
