/*
 * Gives the language of the context's resource configuration, or of the default locale when there
 * is no context or no locale is found.
 */
package com.veltalix.myrunner.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * The app's current language.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /** Two-letter language code of the current configuration, e.g. "ru" or "en". */
    @SuppressWarnings("deprecation")
    public static String getLanguage(Context context) {
        Locale locale = null;
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            // From API 24 the primary locale is the first entry of the locale list; older versions
            // have only the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = config.getLocales().isEmpty() ? null : config.getLocales().get(0);
            } else {
                locale = config.locale;
            }
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }
}
