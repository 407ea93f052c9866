/*
 * ButterKnife binding for the quantity dialog. It finds the five views in the inflated layout,
 * assigns them to the dialog's fields, and wires the minus and plus buttons to onMinus and onPlus.
 * It keeps references to the two clickable views so that unbind can detach their listeners after
 * nulling the fields.
 */
package com.veltalix.myrunner.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class QuantitativePickerDialog_ViewBinding implements Unbinder {
  private QuantitativePickerDialog target;

  /**
   * Held only so unbind can remove the click listeners set in the constructor.
   */
  private View btnMinusView;
  private View btnPlusView;

  @UiThread
  public QuantitativePickerDialog_ViewBinding(final QuantitativePickerDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_minus, "field 'btnMinus' and method 'onMinus'");
    target.btnMinus = Utils.castView(view, R.id.btn_minus, "field 'btnMinus'", ImageButton.class);
    btnMinusView = view;
    // ButterKnife's own debouncing listener, not the one in this package.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_plus, "field 'btnPlus' and method 'onPlus'");
    target.btnPlus = Utils.castView(view, R.id.btn_plus, "field 'btnPlus'", ImageButton.class);
    btnPlusView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlus();
      }
    });
    // Each required lookup throws if its id is missing from the layout or belongs to a view of
    // another type.
    target.etCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'etCount'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuantitativePickerDialog target = this.target;
    // A second unbind throws instead of acting on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMinus = null;
    target.btnPlus = null;
    target.etCount = null;
    target.btnConfirm = null;
    target.tvSummary = null;

    btnMinusView.setOnClickListener(null);
    btnMinusView = null;
    btnPlusView.setOnClickListener(null);
    btnPlusView = null;
  }
}
