/*
 * Wires the detail-address activity's fields to its layout views and clears them again. Most
 * inputs come in pairs: a TextInputEditText and the TextInputLayout around it. Besides these there
 * are a switch, a contacts button, a plain EditText and text views. The constructor binds them all
 * in one pass and unbind undoes them in one pass, and unbind may only be called once.
 */
package com.veltalix.myrunner.activities;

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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltalix.myrunner.R;

public class DetailAddressActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already released.
   */
  private DetailAddressActivity target;

  /**
   * Searches the activity window's decor view, so the content view must be set before this runs.
   */
  @UiThread
  public DetailAddressActivity_ViewBinding(DetailAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. If an id is missing under source, or its view is not the
   * requested class, construction throws with the quoted field name in the message.
   */
  @UiThread
  public DetailAddressActivity_ViewBinding(DetailAddressActivity target, View source) {
    this.target = target;

    target.tvFirstAddress = Utils.findRequiredViewAsType(source, R.id.tv_first_address, "field 'tvFirstAddress'", TextView.class);
    target.etStreet = Utils.findRequiredViewAsType(source, R.id.et_detail_street, "field 'etStreet'", TextInputEditText.class);
    target.layoutStreet = Utils.findRequiredViewAsType(source, R.id.layout_detail_street, "field 'layoutStreet'", TextInputLayout.class);
    target.etPorch = Utils.findRequiredViewAsType(source, R.id.et_detail_porch, "field 'etPorch'", TextInputEditText.class);
    target.layoutPorch = Utils.findRequiredViewAsType(source, R.id.layout_detail_porch, "field 'layoutPorch'", TextInputLayout.class);
    target.etApt = Utils.findRequiredViewAsType(source, R.id.et_detail_apt, "field 'etApt'", TextInputEditText.class);
    target.layoutApt = Utils.findRequiredViewAsType(source, R.id.layout_detail_apt, "field 'layoutApt'", TextInputLayout.class);
    target.etResponsiblePhone = Utils.findRequiredViewAsType(source, R.id.et_detail_responsiblephone, "field 'etResponsiblePhone'", TextInputEditText.class);
    target.layoutResponsiblePhone = Utils.findRequiredViewAsType(source, R.id.layout_detail_responsiblephone, "field 'layoutResponsiblePhone'", TextInputLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_detail_comment, "field 'etComment'", TextInputEditText.class);
    target.layoutDetailComment = Utils.findRequiredViewAsType(source, R.id.layout_detail_comment, "field 'layoutDetailComment'", TextInputLayout.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.ll_detail_address, "field 'addressLayout'", LinearLayout.class);
    // switchDetail is read from an id that starts with et_, but the view must still be a
    // SwitchCompat or subclass for the type check to pass.
    target.switchDetail = Utils.findRequiredViewAsType(source, R.id.et_detail_switch, "field 'switchDetail'", SwitchCompat.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.et_detail_description, "field 'description'", TextView.class);
    // etPassangerPhone is checked only as a plain EditText, unlike the other input fields, so the
    // view with id et_detail_phone need not be a TextInputEditText.
    target.etPassangerPhone = Utils.findRequiredViewAsType(source, R.id.et_detail_phone, "field 'etPassangerPhone'", EditText.class);
    target.btnContactsList = Utils.findRequiredViewAsType(source, R.id.btn_contacts_list, "field 'btnContactsList'", ImageButton.class);
    target.etPassangerName = Utils.findRequiredViewAsType(source, R.id.et_detail_name, "field 'etPassangerName'", TextInputEditText.class);
    target.layoutDetailName = Utils.findRequiredViewAsType(source, R.id.layout_detail_name, "field 'layoutDetailName'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailAddressActivity target = this.target;
    // Guards against a double unbind: the second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list matches the constructor field for field. Keeping the two in step is what makes the
    // activity drop every view reference.
    target.tvFirstAddress = null;
    target.etStreet = null;
    target.layoutStreet = null;
    target.etPorch = null;
    target.layoutPorch = null;
    target.etApt = null;
    target.layoutApt = null;
    target.etResponsiblePhone = null;
    target.layoutResponsiblePhone = null;
    target.etComment = null;
    target.layoutDetailComment = null;
    target.addressLayout = null;
    target.switchDetail = null;
    target.description = null;
    target.etPassangerPhone = null;
    target.btnContactsList = null;
    target.etPassangerName = null;
    target.layoutDetailName = null;
  }
}
