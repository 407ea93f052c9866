/*
 * ButterKnife binding used when the fragment calls ButterKnife.bind. It fills AuthCodeFragment's
 * five view fields from the inflated layout and clears them in unbind.
 */
package com.veltalix.myrunner.fragments.auth;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.widget.PinView;

public class AuthCodeFragment_ViewBinding implements Unbinder {
   private AuthCodeFragment target;

   /**
    * Each lookup throws if the id is missing or the view has another type, naming the quoted field
    * in the message.
    */
   @UiThread
   public AuthCodeFragment_ViewBinding(AuthCodeFragment target, View view) {
      this.target = target;

      target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
      target.btnConfirm = Utils.findRequiredViewAsType(view, R.id.btn_continue, "field 'btnConfirm'", AppCompatButton.class);
      target.tvTimeout = Utils.findRequiredViewAsType(view, R.id.tv_timeout, "field 'tvTimeout'", AppCompatTextView.class);
      target.tvRepeat = Utils.findRequiredViewAsType(view, R.id.tv_repeat, "field 'tvRepeat'", AppCompatTextView.class);
      target.pinView = Utils.findRequiredViewAsType(view, R.id.code_view, "field 'pinView'", PinView.class);
   }

   /**
    * The target is cleared first, so a second call throws IllegalStateException. After unbinding,
    * the fragment's view fields are null.
    */
   @Override
   @CallSuper
   public void unbind() {
      AuthCodeFragment target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.tvTitle = null;
      target.btnConfirm = null;
      target.tvTimeout = null;
      target.tvRepeat = null;
      target.pinView = null;
   }
}
