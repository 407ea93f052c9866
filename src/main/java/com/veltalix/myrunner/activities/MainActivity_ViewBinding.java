/*
 * Connects MainActivity's view fields to the views of its layout and clears them again. The
 * constructor looks up each view under the given root and stores it in the activity. unbind nulls
 * the same fields, so each binding pairs with one unbind.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit root, the whole window's decor view is searched, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // field name goes into that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPointA = Utils.findRequiredViewAsType(source, R.id.iv_point_a, "field 'ivPointA'", ImageView.class);
    target.tvPointATime = Utils.findRequiredViewAsType(source, R.id.tv_point_a_time, "field 'tvPointATime'", TextView.class);
    target.pbPointA = Utils.findRequiredViewAsType(source, R.id.pb_point_a, "field 'pbPointA'", ProgressBar.class);
    target.tvAddressA = Utils.findRequiredViewAsType(source, R.id.tv_address_a, "field 'tvAddressA'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The target is cleared before the fields, so a second unbind fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivPointA = null;
    target.tvPointATime = null;
    target.pbPointA = null;
    target.tvAddressA = null;
    target.tvCity = null;
  }
}
