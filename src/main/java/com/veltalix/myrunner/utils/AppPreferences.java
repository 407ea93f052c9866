package com.veltalix.myrunner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small text values kept between runs (e.g. "device_token", "save_tariff").
 */
public class AppPreferences {
    private static final String PREFS = "app_preferences";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        // MODE_PRIVATE: only this app can read the file.
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when nothing is stored under the key. */
    public String getText(String key) {
        // A missing key and a stored empty value both give "".
        return preferences.getString(key, "");
    }

    public void saveText(String key, String value) {
        // apply() writes to disk in the background, but getText sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
