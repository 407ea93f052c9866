/*
 * Country code picker that opens no dialog of its own: a request to choose a country posts a
 * ChangeCountyEvent on the default EventBus instead.
 */
package com.veltalix.myrunner.views;

import android.content.Context;
import android.util.AttributeSet;

import com.veltalix.myrunner.events.ui.ChangeCountyEvent;
import com.hbb20.CountryCodePicker;

import org.greenrobot.eventbus.EventBus;

public class CountryPicker extends CountryCodePicker {


    public CountryPicker(Context context) {
        super(context);
    }

    public CountryPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void launchCountrySelectionDialog() {
        EventBus.getDefault().post(new ChangeCountyEvent());
    }

    /**
     * Empty body, so this overload opens nothing and posts no event.
     */
    @Override
    public void launchCountrySelectionDialog(String searchText) {

    }
}
