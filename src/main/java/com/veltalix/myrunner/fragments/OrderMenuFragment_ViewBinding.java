/*
 * Binds ten views of an inflated layout to fields of an OrderMenuFragment, and clears those fields
 * again. The constructor looks up each view by id in the given source view, checks that it exists
 * and has the expected type, and stores it on the target. unbind later sets every one of those
 * fields to null and may run only once per binding.
 */
package com.veltalix.myrunner.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class OrderMenuFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is null once unbind has run, which is how a second
   * unbind call is detected.
   */
  private OrderMenuFragment target;

  @UiThread
  public OrderMenuFragment_ViewBinding(OrderMenuFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source has no view with that id or the
    // view has another type, so the layout must contain all ten ids.
    target.mMenuCall = Utils.findRequiredViewAsType(source, R.id.ll_menu_call, "field 'mMenuCall'", LinearLayout.class);
    target.mMenuReject = Utils.findRequiredViewAsType(source, R.id.ll_menu_reject, "field 'mMenuReject'", LinearLayout.class);
    target.mMenuEdit = Utils.findRequiredViewAsType(source, R.id.ll_menu_edit, "field 'mMenuEdit'", LinearLayout.class);
    target.mIVMenuCall = Utils.findRequiredViewAsType(source, R.id.iv_menu_call, "field 'mIVMenuCall'", ImageView.class);
    target.mIVMenuReject = Utils.findRequiredViewAsType(source, R.id.iv_menu_reject, "field 'mIVMenuReject'", ImageView.class);
    target.mIVMenuEdit = Utils.findRequiredViewAsType(source, R.id.iv_menu_edit, "field 'mIVMenuEdit'", ImageView.class);
    target.mTVMenuReject = Utils.findRequiredViewAsType(source, R.id.tv_menu_reject, "field 'mTVMenuReject'", TextView.class);
    target.mLlMenuOrder = Utils.findRequiredViewAsType(source, R.id.ll_items_order, "field 'mLlMenuOrder'", LinearLayout.class);
    target.mTVMenuCall = Utils.findRequiredViewAsType(source, R.id.tv_menu_call, "field 'mTVMenuCall'", TextView.class);
    target.mTVMenuEdit = Utils.findRequiredViewAsType(source, R.id.tv_menu_edit, "field 'mTVMenuEdit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind call hits the
    // null check above and throws.
    this.target = null;

    target.mMenuCall = null;
    target.mMenuReject = null;
    target.mMenuEdit = null;
    target.mIVMenuCall = null;
    target.mIVMenuReject = null;
    target.mIVMenuEdit = null;
    target.mTVMenuReject = null;
    target.mLlMenuOrder = null;
    target.mTVMenuCall = null;
    target.mTVMenuEdit = null;
  }
}
