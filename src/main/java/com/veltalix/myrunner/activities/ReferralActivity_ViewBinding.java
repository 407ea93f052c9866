/*
 * Looks up seven views of a ReferralActivity by resource id and stores them in the activity's
 * fields, then clears those fields on unbind. The constructor fills every field from one root
 * view. Unbind drops the stored target before nulling the fields, so it works once per binding.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class ReferralActivity_ViewBinding implements Unbinder {
  private ReferralActivity target;

  @UiThread
  public ReferralActivity_ViewBinding(ReferralActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReferralActivity_ViewBinding(ReferralActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another class; the quoted
    // field name goes into that error.
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_referral_code, "field 'tvCode'", TextView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send_referral, "field 'btnSend'", Button.class);
    target.mTvReferralContent = Utils.findRequiredViewAsType(source, R.id.tv_referral_content, "field 'mTvReferralContent'", TextView.class);
    target.llReferralButton = Utils.findRequiredViewAsType(source, R.id.fl_referral_code, "field 'llReferralButton'", FrameLayout.class);
    target.tvAuthInfo = Utils.findRequiredViewAsType(source, R.id.tv_referral_info, "field 'tvAuthInfo'", TextView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_referral_copy, "field 'tvCopy'", TextView.class);
    target.tvYourCode = Utils.findRequiredViewAsType(source, R.id.tv_referral_your_code, "field 'tvYourCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferralActivity target = this.target;
    // A second call throws here, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released once unbound.
    target.tvCode = null;
    target.btnSend = null;
    target.mTvReferralContent = null;
    target.llReferralButton = null;
    target.tvAuthInfo = null;
    target.tvCopy = null;
    target.tvYourCode = null;
  }
}
