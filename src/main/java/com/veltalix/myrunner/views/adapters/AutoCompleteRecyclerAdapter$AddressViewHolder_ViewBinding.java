/*
 * Connects the street and city text views of an autocomplete row to
 * AutoCompleteRecyclerAdapter.AddressViewHolder and nulls them again on unbind. A missing or
 * wrongly typed view throws during binding.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class AutoCompleteRecyclerAdapter$AddressViewHolder_ViewBinding implements Unbinder {
  private AutoCompleteRecyclerAdapter.AddressViewHolder target;

  @UiThread
  public AutoCompleteRecyclerAdapter$AddressViewHolder_ViewBinding(
      AutoCompleteRecyclerAdapter.AddressViewHolder target, View source) {
    this.target = target;

    target.street = Utils.findRequiredViewAsType(source, R.id.item_autocomplete_street, "field 'street'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.item_autocomplete_city, "field 'city'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoCompleteRecyclerAdapter.AddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above and throw
    // IllegalStateException.
    this.target = null;

    target.street = null;
    target.city = null;
  }
}
