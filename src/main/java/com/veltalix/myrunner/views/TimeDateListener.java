/*
 * Turns a picker's choice into an OrderTimeEvent on the default EventBus: a specific time is
 * posted as formatted text, and a choice of "now" is posted as an empty string.
 */
package com.veltalix.myrunner.views;

import com.veltalix.myrunner.events.ui.OrderTimeEvent;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.views.pickers.TimeSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class TimeDateListener implements TimeSelectedListener {
    @Override
    public void onTimeChangedToAny(long timeInMillis) {
        Long inputDateMillis = timeInMillis;
        // Shifts the pick back by the profile's inaccuracy, so a pick at 10:05:00 with 300000
        // subtracted is posted as 10:00:00.
        inputDateMillis -= Profile.getProfile().getInaccuracy();
        String timeAndDateString = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH).format(new Date(inputDateMillis));
        EventBus.getDefault().post(new OrderTimeEvent(timeAndDateString));
    }

    @Override
    public void onTimeChangedToNow() {
        EventBus.getDefault().post(new OrderTimeEvent(""));
    }
}
