/*
 * Stores the view with id rg_call, cast to RadioGroup, in the fragment's radioGroup field, and
 * nulls that field on unbind; a second unbind throws.
 */
package com.veltalix.myrunner.fragments.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class CallDialogFragment_ViewBinding implements Unbinder {
  private CallDialogFragment target;

  @UiThread
  public CallDialogFragment_ViewBinding(CallDialogFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is missing or the view is not a RadioGroup.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_call, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
  }
}
