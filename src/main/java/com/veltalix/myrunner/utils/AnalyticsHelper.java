package com.veltalix.myrunner.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Analytics events. No analytics service is configured in this build, so events are only
 * written to the log.
 */
public final class AnalyticsHelper {
    private static final String TAG = "AnalyticsHelper";

    /**
     * Static methods only; this class is never instantiated.
     */
    private AnalyticsHelper() {
    }

    /** An event with parameters, e.g. "add_to_cart" {name, quantity, price}. */
    public static void pushEvent(Context context, String name, Bundle params) {
        // A null params logs the event name alone.
        Log.d(TAG, "event " + name + (params != null ? " " + params : ""));
    }

    /** A named event without parameters, e.g. "User registration". */
    public static void sendEvent(String name) {
        Log.d(TAG, "event " + name);
    }
}
