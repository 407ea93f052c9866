package com.veltalix.myrunner.views.pickers;

/**
 * Told what the time picker chose: a time (device clock, milliseconds) or "now".
 */
public interface TimeSelectedListener {

    /**
     * Epoch milliseconds of the chosen day, hour and minute.
     */
    void onTimeChangedToAny(long timeInMillis);

    /**
     * The user chose "Now" instead of a time.
     */
    void onTimeChangedToNow();
}
