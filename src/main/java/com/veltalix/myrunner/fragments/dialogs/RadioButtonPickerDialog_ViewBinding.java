/*
 * Links RadioButtonPickerDialog's radioGroup field to the rg_container view inside the inflated
 * layout, then clears that field again on unbind.
 */
package com.veltalix.myrunner.fragments.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltalix.myrunner.R;

public class RadioButtonPickerDialog_ViewBinding implements Unbinder {
    private RadioButtonPickerDialog target;

    @UiThread
    public RadioButtonPickerDialog_ViewBinding(RadioButtonPickerDialog target, View source) {
        this.target = target;

        // Throws if rg_container is missing from source or is not a RadioGroup.
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_container, "field 'radioGroup'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RadioButtonPickerDialog target = this.target;
        // A second unbind call fails here, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioGroup = null;
    }
}
