/*
 * Fills and clears the activity's code and confirm fields. The one-argument constructor searches
 * the window's decor view; the other looks up each view by id in the given view, and
 * findRequiredViewAsType throws if a view is missing or of the wrong type.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class ActivateCodeActivity_ViewBinding implements Unbinder {
  private ActivateCodeActivity target;

  @UiThread
  public ActivateCodeActivity_ViewBinding(ActivateCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivateCodeActivity_ViewBinding(ActivateCodeActivity target, View source) {
    this.target = target;

    target.code = Utils.findRequiredViewAsType(source, R.id.tv_referral_code, "field 'code'", EditText.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.btn_code_confirm, "field 'confirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivateCodeActivity target = this.target;
    // Unbinding clears target, so a second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.code = null;
    target.confirm = null;
  }
}
