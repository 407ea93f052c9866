/*
 * Looks up the address sheet's save card and address list by id in the constructor and stores them
 * in cdSave and rvAddresses. unbind nulls both fields and throws if the binding was already
 * cleared.
 */
package com.veltalix.myrunner.fragments.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class AddressSelectionDialog_ViewBinding implements Unbinder {
  private AddressSelectionDialog target;

  @UiThread
  public AddressSelectionDialog_ViewBinding(AddressSelectionDialog target, View source) {
    this.target = target;

    // Either lookup throws IllegalStateException when the layout lacks the id or the view has
    // another type.
    target.cdSave = Utils.findRequiredViewAsType(source, R.id.btn_checkout, "field 'cdSave'", CardView.class);
    target.rvAddresses = Utils.findRequiredViewAsType(source, R.id.rv_addresses, "field 'rvAddresses'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressSelectionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cdSave = null;
    target.rvAddresses = null;
  }
}
