/*
 * ButterKnife binding that finds the ListView with id lv_times in the inflated dialog view, stores
 * it in the fragment's lvTimes field, and clears that field again on unbind.
 */
package com.veltalix.myrunner.views;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class PreOrderDialogFragment_ViewBinding implements Unbinder {
  private PreOrderDialogFragment target;

  @UiThread
  public PreOrderDialogFragment_ViewBinding(PreOrderDialogFragment target, View source) {
    this.target = target;

    target.lvTimes = Utils.findRequiredViewAsType(source, R.id.lv_times, "field 'lvTimes'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreOrderDialogFragment target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvTimes = null;
  }
}
