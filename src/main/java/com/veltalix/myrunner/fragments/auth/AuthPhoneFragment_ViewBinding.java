/*
 * Fills the fragment's four annotated view fields from an inflated layout and clears them again.
 * The constructor looks up each id in the source view and fails with a message naming the field if
 * a view is missing or of the wrong type. unbind nulls the fields and may run once; a second call
 * throws IllegalStateException.
 */
package com.veltalix.myrunner.fragments.auth;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.views.CountryPicker;

public class AuthPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private AuthPhoneFragment target;

  @UiThread
  public AuthPhoneFragment_ViewBinding(AuthPhoneFragment target, View source) {
    this.target = target;

    target.countryPicker = Utils.findRequiredViewAsType(source, R.id.country_picker, "field 'countryPicker'", CountryPicker.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", AppCompatEditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnConfirm'", AppCompatButton.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthPhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryPicker = null;
    target.etPhone = null;
    target.btnConfirm = null;
    target.tvPolicy = null;
  }
}
