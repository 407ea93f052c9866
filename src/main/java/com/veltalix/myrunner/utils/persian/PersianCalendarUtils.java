package com.veltalix.myrunner.utils.persian;

import com.veltalix.myrunner.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Order times in the Persian (Solar Hijri) calendar, used when the profile's calendar is 1.
 */
public final class PersianCalendarUtils {

    private PersianCalendarUtils() {
    }

    /**
     * An order time ("dd.MM.yyyy HH:mm:ss") as a Persian date "yyyy/MM/dd HH:mm", on the device
     * clock like DateUtils.getFakeTimeFromString. Text that is not an order time comes back as is.
     */
    public static String getPersianFormat(String orderTime) {
        Date date = DateUtils.getFakeTimeFromString(orderTime);
        if (date == null) {
            return orderTime != null ? orderTime : "";
        }
        // The default time zone is used, so the date is the day on the device clock.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months start at 0.
        int[] jalali = toJalali(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        // The English locale keeps ASCII digits whatever the device language.
        return String.format(Locale.ENGLISH, "%04d/%02d/%02d %02d:%02d", jalali[0], jalali[1], jalali[2],
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    /** Gregorian year, month (1-12), day to Persian {year, month (1-12), day}. */
    public static int[] toJalali(int gy, int gm, int gd) {
        int[] gDaysBefore = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        // Leap days are counted through year gy when the month is after February, and through gy -
        // 1 otherwise.
        long days = 355666L + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400)
                + gd + gDaysBefore[gm - 1];
        // Each 12053 days add 33 years and each 1461 days add 4 years. For 2024-03-20, days is
        // 1094997: 90 cycles give 1375, the remaining 10227 are 7 blocks of 1461 giving 1403, and
        // 0 days left is 1403/01/01.
        long jy = -1595 + (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        // The first six months have 31 days (6 × 31 = 186); the rest have 30.
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }
}
