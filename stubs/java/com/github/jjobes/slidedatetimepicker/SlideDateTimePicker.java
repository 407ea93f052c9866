// A small working replacement for SlideDateTimePicker, written for this project because no registry serves it.
package com.github.jjobes.slidedatetimepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and a time in an AlertDialog built in code (a DatePicker and a TimePicker, OK and
 * Cancel). OK gives the listener the chosen date-time; Cancel or Back calls onDateTimeCancel().
 */
public class SlideDateTimePicker {
    private final Activity activity;
    private final SlideDateTimeListener listener;
    private final Date maxDate;
    private final boolean is24HourTime;
    private Date date;

    private SlideDateTimePicker(Builder builder, Activity activity) {
        this.activity = activity;
        this.listener = builder.listener;
        this.maxDate = builder.maxDate;
        this.is24HourTime = builder.is24HourTime != null
                ? builder.is24HourTime : DateFormat.is24HourFormat(activity);
        this.date = builder.initialDate != null ? builder.initialDate : new Date();
    }

    /** Shows the dialog, starting at the initial date (or the last selected one). */
    public void show() {
        Calendar start = Calendar.getInstance();
        start.setTime(date);

        final DatePicker datePicker = new DatePicker(activity);
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH), null);

        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(is24HourTime);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);

        new AlertDialog.Builder(activity)
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    Date chosen = picked.getTime();
                    if (maxDate != null && chosen.after(maxDate)) {
                        chosen = maxDate;
                    }
                    selectDate(chosen);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancel())
                .setOnCancelListener(dialog -> cancel())
                .show();
    }

    /** Sets the date without any dialog and tells the listener. */
    public void selectDate(Date date) {
        this.date = date;
        if (listener != null) {
            listener.onDateTimeSet(date);
        }
    }

    private void cancel() {
        if (listener != null) {
            listener.onDateTimeCancel();
        }
    }

    /** Collects the picker settings. */
    public static class Builder {
        /**
         * This is stored but never read: the stub opens an AlertDialog through the Activity passed
         * to build(). The library instead shows a DialogFragment through this FragmentManager.
         */
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private Date maxDate;
        private Boolean is24HourTime;
        private int indicatorColor;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        /** Kept only; the plain dialog has no tab indicator to colour. */
        public Builder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        /**
         * Needs the hosting Activity for the dialog; the library's build() takes no argument.
         */
        public SlideDateTimePicker build(Activity activity) {
            return new SlideDateTimePicker(this, activity);
        }
    }
}
