/*
 * Looks up the specialization row's label and icon by id on construction, stores them in the
 * holder's name and icon fields, and nulls both on unbind.
 */
package com.veltalix.myrunner.fragments.delivery.list;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class SpecializationViewHolder_ViewBinding implements Unbinder {
  private SpecializationViewHolder target;

  @UiThread
  public SpecializationViewHolder_ViewBinding(SpecializationViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if its id is missing or the view has a different
    // type.
    target.name = Utils.findRequiredViewAsType(source, R.id.specialization_name, "field 'name'", CheckedTextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.specialization_icon, "field 'icon'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecializationViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
  }
}
