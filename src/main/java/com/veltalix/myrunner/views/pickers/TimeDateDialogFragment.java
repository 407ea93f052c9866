/*
 * Builds a dialog with three number pickers: a day index counted from today and shown as Solar
 * Hijri labels, an hour, and a minute. The Builder copies the initial date, max date and listener
 * into a new fragment's fields, and onCreateDialog reads them once. OK turns the three values back
 * into a time measured from today's midnight, capped at the max date.
 */
package com.veltalix.myrunner.views.pickers;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.utils.persian.PersianCalendarUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picker in the Persian calendar: a day (today up to the max date, shown as
 * "yyyy/MM/dd" Solar Hijri), an hour and a minute. OK gives the listener the chosen time, "Now"
 * tells it the order is for now, Cancel changes nothing.
 */
public class TimeDateDialogFragment extends DialogFragment {

    private Date initialDate;
    private Date maxDate;
    private TimeSelectedListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Calendar today = startOfDay(new Date());
        Calendar initial = Calendar.getInstance();
        initial.setTime(initialDate != null ? initialDate : new Date());
        // Whole days from today's midnight to the max date's midnight, or 30 when there is no max
        // date; a max date two days ahead gives 2, and so 3 labels.
        int days = maxDate == null ? 30
                : (int) ((startOfDay(maxDate).getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000L));
        // A max date before today still leaves one label, today's.
        String[] labels = new String[Math.max(days, 0) + 1];
        // A clone, because the OK handler adds its day offset to the untouched today.
        Calendar day = (Calendar) today.clone();
        for (int i = 0; i < labels.length; i++) {
            int[] jalali = PersianCalendarUtils.toJalali(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH));
            labels[i] = String.format(Locale.ENGLISH, "%04d/%02d/%02d", jalali[0], jalali[1], jalali[2]);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The start value is the initial date's day offset from today; picker clamps it, so a past
        // initial date selects today.
        NumberPicker dayPicker = picker(0, labels.length - 1,
                (int) ((startOfDay(initial.getTime()).getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000L)));
        // The labels cover exactly the range 0..labels.length-1, one label per value.
        dayPicker.setDisplayedValues(labels);
        NumberPicker hourPicker = picker(0, 23, initial.get(Calendar.HOUR_OF_DAY));
        NumberPicker minutePicker = picker(0, 59, initial.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(dayPicker);
        layout.addView(hourPicker);
        layout.addView(minutePicker);

        return new AlertDialog.Builder(requireActivity())
                .setView(layout)
                .setPositiveButton(R.string.dialog_answer_confirm, (dialog, which) -> {
                    // Seconds and milliseconds stay zero from startOfDay; today is the midnight
                    // taken when the dialog was created.
                    Calendar picked = (Calendar) today.clone();
                    picked.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
                    picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                    picked.set(Calendar.MINUTE, minutePicker.getValue());
                    long millis = picked.getTimeInMillis();
                    // A time on the last day that is later than the max date is cut to it; with a
                    // max of 14:00, 18:30 on that day gives 14:00.
                    if (maxDate != null && millis > maxDate.getTime()) {
                        millis = maxDate.getTime();
                    }
                    listener.onTimeChangedToAny(millis);
                })
                .setNeutralButton(R.string.pickers_TimeDateDialogFragment_now, (dialog, which) -> listener.onTimeChangedToNow())
                .setNegativeButton(R.string.dialog_answer_cancel, null)
                .create();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamps into [min, max] before setting; an offset of -1 becomes 0.
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }

    /**
     * Midnight of the date in the default calendar; both the day count and the picked time start
     * from it.
     */
    private static Calendar startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static class Builder {
        private Date initialDate;
        private Date maxDate;
        private TimeSelectedListener listener;

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder setListener(TimeSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Values left unset stay null, and onCreateDialog then uses now as the initial date and 30
         * days as the range.
         */
        public TimeDateDialogFragment build() {
            TimeDateDialogFragment fragment = new TimeDateDialogFragment();
            fragment.initialDate = initialDate;
            fragment.maxDate = maxDate;
            fragment.listener = listener;
            return fragment;
        }
    }
}
