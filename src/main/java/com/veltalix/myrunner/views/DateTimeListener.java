/*
 * Turns a date and time chosen in the slide picker into an OrderTimeEvent on the default EventBus,
 * shifted by the profile's inaccuracy and formatted as text; a cancelled pick posts an empty
 * string instead.
 */
package com.veltalix.myrunner.views;

import android.annotation.SuppressLint;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.veltalix.myrunner.events.ui.OrderTimeEvent;
import com.veltalix.myrunner.models.Profile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DateTimeListener extends SlideDateTimeListener {
    @Override
    public void onDateTimeSet(Date date) {
        Long time = date.getTime();
        Profile profile = Profile.getProfile();

        // The inaccuracy is subtracted in the same units as getTime(), milliseconds: a pick of
        // 10:00:00 with inaccuracy 5000 becomes 09:59:55.
        time = time - profile.getInaccuracy();

        // Formatted in the device's default time zone.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
        String formatDate = simpleDateFormat.format(new Date(time));
        EventBus.getDefault().post(new OrderTimeEvent(formatDate));
    }

    @Override
    public void onDateTimeCancel() {
        // Subscribers receive an empty string when no time was chosen.
        EventBus.getDefault().post(new OrderTimeEvent(""));
    }
}
