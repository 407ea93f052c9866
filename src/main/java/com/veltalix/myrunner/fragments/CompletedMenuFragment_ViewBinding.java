/*
 * Connects the four row and label fields of CompletedMenuFragment to views found by id, and sets
 * them back to null on unbind.
 */
package com.veltalix.myrunner.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class CompletedMenuFragment_ViewBinding implements Unbinder {
  private CompletedMenuFragment target;

  @UiThread
  public CompletedMenuFragment_ViewBinding(CompletedMenuFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type throws, naming the field in the message.
    target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_menu_report, "field 'tvReport'", TextView.class);
    target.llReport = Utils.findRequiredViewAsType(source, R.id.ll_menu_report, "field 'llReport'", LinearLayout.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_menu_about, "field 'tvAbout'", TextView.class);
    target.llAbout = Utils.findRequiredViewAsType(source, R.id.ll_menu_about, "field 'llAbout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompletedMenuFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReport = null;
    target.llReport = null;
    target.tvAbout = null;
    target.llAbout = null;
  }
}
