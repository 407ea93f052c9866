/*
 * Binds the mapview field of a FragmentYMap to the MapView with id mapview under a given root
 * view, and unbind clears that field; target is nulled on the first unbind, so a second throws.
 */
package com.veltalix.myrunner.maps.yandex;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;
import com.yandex.mapkit.mapview.MapView;

public class FragmentYMap_ViewBinding implements Unbinder {
  private FragmentYMap target;

  @UiThread
  public FragmentYMap_ViewBinding(FragmentYMap target, View source) {
    this.target = target;

    // Throws if source lacks that id or the view is not a MapView.
    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentYMap target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapview = null;
  }
}
