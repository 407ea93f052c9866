/*
 * Connects ContentViewHolder's eight view fields to the views with matching ids inside one row,
 * and later clears them. The constructor does every lookup at once, and unbind releases the
 * references and may run only once per binding.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class TariffOptionsAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind to mark the binding as cleared.
   */
  private TariffOptionsAdapter.ContentViewHolder target;

  @UiThread
  public TariffOptionsAdapter$ContentViewHolder_ViewBinding(
      TariffOptionsAdapter.ContentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // is used in that error message.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivPic'", SimpleDraweeView.class);
    target.btnMinus = Utils.findRequiredViewAsType(source, R.id.btn_minus, "field 'btnMinus'", ImageButton.class);
    target.btnPlus = Utils.findRequiredViewAsType(source, R.id.btn_plus, "field 'btnPlus'", ImageButton.class);
    target.etCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'etCount'", EditText.class);
    target.layoutCount = Utils.findRequiredViewAsType(source, R.id.layout_count, "field 'layoutCount'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_tariff_option_name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.tv_tariff_option_price, "field 'price'", TextView.class);
    target.checkState = Utils.findRequiredViewAsType(source, R.id.sw_tariff_option_choose, "field 'checkState'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TariffOptionsAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call fails the check above instead
    // of running again.
    this.target = null;

    target.ivPic = null;
    target.btnMinus = null;
    target.btnPlus = null;
    target.etCount = null;
    target.layoutCount = null;
    target.name = null;
    target.price = null;
    target.checkState = null;
  }
}
