/*
 * Binds the image, date, title, text and container views of a NewItemActivity to its fields and
 * releases them on unbind. The constructor that takes only the activity searches the whole window,
 * while the two-argument one lets a caller pass another root view.
 */
package com.veltalix.myrunner.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class NewItemActivity_ViewBinding implements Unbinder {
  private NewItemActivity target;

  @UiThread
  public NewItemActivity_ViewBinding(NewItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewItemActivity_ViewBinding(NewItemActivity target, View source) {
    this.target = target;

    // The image field is typed as the Fresco drawee view, so the view at sdv_image must be one, or
    // the lookup fails.
    target.sdvImage = Utils.findRequiredViewAsType(source, R.id.sdv_image, "field 'sdvImage'", SimpleDraweeView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields so the guard above rejects any later unbind.
    this.target = null;

    target.sdvImage = null;
    target.tvDate = null;
    target.tvTitle = null;
    target.tvText = null;
    target.llContainer = null;
  }
}
