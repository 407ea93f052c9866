package com.veltalix.myrunner.utils;

import android.content.Context;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Profile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Order time conversions. Order times are "dd.MM.yyyy HH:mm:ss" strings on the server's clock
 * (the time pickers subtract the profile's inaccuracy before posting them).
 */
public final class DateUtils {
    public static final String ORDER_TIME_FORMAT = "dd.MM.yyyy HH:mm:ss";

    private DateUtils() {
    }

    /**
     * Parses an order time and moves it back onto the device clock by adding the profile's
     * inaccuracy (device minus server, ms), so it can be shown and compared with the device time.
     * Null when the text is not an order time.
     */
    public static Date getFakeTimeFromString(String orderTime) {
        if (orderTime == null || orderTime.isEmpty()) {
            return null;
        }
        try {
            // A new formatter is made per call, because SimpleDateFormat is not thread-safe.
            // Locale.ENGLISH keeps the digits ASCII whatever the device language. The device time
            // zone applies.
            SimpleDateFormat format = new SimpleDateFormat(ORDER_TIME_FORMAT, Locale.ENGLISH);
            // Non-lenient: an impossible day such as 31 February fails instead of rolling into
            // March.
            format.setLenient(false);
            Date date = format.parse(orderTime.trim());
            if (date == null) {
                return null;
            }
            // For example, an order time of 12:00:00 with an inaccuracy of 90000 ms becomes
            // 12:01:30.
            return new Date(date.getTime() + Profile.getProfile().getInaccuracy());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Date and time for display, "dd.MM.yyyy HH:mm". */
    public static String formatDate(long millis) {
        // Uses the device locale and time zone.
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** A duration for display, e.g. "1 h. 5 min." or "12 min.". */
    public static String getTimeFromSeconds(Context context, int seconds) {
        // Negative input counts as 0, and leftover seconds are dropped: 3959 s gives 1 h 5 min,
        // and 59 s gives "0 min.".
        int total = Math.max(seconds, 0);
        int hours = total / 3600;
        int minutes = (total % 3600) / 60;
        String minuteShort = context.getString(R.string.fragments_FragmentAbstractMap_time_minute_short);
        // Hours appear only when nonzero; minutes are always shown, even 0.
        if (hours > 0) {
            String hourShort = context.getString(R.string.activities_PreOrderActivity_date_hour_short);
            return String.format(Locale.getDefault(), "%d %s. %d %s.", hours, hourShort, minutes, minuteShort);
        }
        return String.format(Locale.getDefault(), "%d %s.", minutes, minuteShort);
    }
}
