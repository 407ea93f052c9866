package com.veltalix.myrunner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent with requests: the system ANDROID_ID, or a random UUID stored on first use
 * when the system gives none.
 */
public final class GenUDID {
    private static final String PREFS = "udid_preferences";
    private static final String KEY = "udid";

    private GenUDID() {
    }

    /**
     * Synchronized so two first calls cannot each store a different random id.
     */
    public static synchronized String getUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The system id wins whenever it is present; the stored UUID is read only when it is
        // empty.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but the next getString in this process already sees
            // the value.
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
