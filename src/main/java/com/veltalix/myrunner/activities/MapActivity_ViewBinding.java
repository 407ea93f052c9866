/*
 * Looks up the MapActivity's label, city text, marker image and button by id, stores them in its
 * fields, and nulls those fields when unbound. Each lookup fails at once if the view is absent or
 * of another type, so a layout without one of these ids cannot be bound.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.labelText = Utils.findRequiredViewAsType(source, R.id.map_text_label, "field 'labelText'", TextView.class);
    target.cityText = Utils.findRequiredViewAsType(source, R.id.map_text_city, "field 'cityText'", TextView.class);
    target.marker = Utils.findRequiredViewAsType(source, R.id.activity_map_marker, "field 'marker'", ImageView.class);
    target.mapBtn = Utils.findRequiredViewAsType(source, R.id.activity_map_btn, "field 'mapBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    // Clearing target on the first call makes a second unbind throw rather than silently do
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelText = null;
    target.cityText = null;
    target.marker = null;
    target.mapBtn = null;
  }
}
