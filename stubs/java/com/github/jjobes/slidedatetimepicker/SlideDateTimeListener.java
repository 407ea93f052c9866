// A small working replacement for SlideDateTimePicker, written for this project because no registry serves it.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/** Told the date-time picked in SlideDateTimePicker, or that the picker was cancelled. */
public abstract class SlideDateTimeListener {
    public SlideDateTimeListener() {
    }

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
