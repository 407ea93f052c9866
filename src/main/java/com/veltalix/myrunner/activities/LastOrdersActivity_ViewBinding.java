/*
 * Wires the views of a LastOrdersActivity to its fields by id and clears them again on unbind. A
 * binding takes the activity and optionally a root view to search, and fills all four fields at
 * once. It can be unbound only once, because the stored target also marks whether the bindings are
 * still live.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class LastOrdersActivity_ViewBinding implements Unbinder {
  private LastOrdersActivity target;

  @UiThread
  public LastOrdersActivity_ViewBinding(LastOrdersActivity target) {
    // With no root given, the window's decor view is searched, so any view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LastOrdersActivity_ViewBinding(LastOrdersActivity target, View source) {
    this.target = target;

    target.rvOrders = Utils.findRequiredViewAsType(source, R.id.rv_lastorders, "field 'rvOrders'", RecyclerView.class);
    target.rlLastOrdersEmpty = Utils.findRequiredViewAsType(source, R.id.rl_last_orders_empty, "field 'rlLastOrdersEmpty'", RelativeLayout.class);
    // fullscreenDialog is looked up as a plain View with no type check, unlike the three typed
    // lookups around it.
    target.fullscreenDialog = Utils.findRequiredView(source, R.id.fullscreen_dialog, "field 'fullscreenDialog'");
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastOrdersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOrders = null;
    target.rlLastOrdersEmpty = null;
    target.fullscreenDialog = null;
    target.content = null;
  }
}
