// A plain stand-in for the Yandex MapKit runtime, written for this project because no registry serves the SDK.
package com.yandex.runtime.i18n;

/** Stores the locale given to setLocale. */
public final class I18nManagerFactory {
    private static String locale;

    private I18nManagerFactory() {
    }

    public static void setLocale(String value) {
        locale = value;
    }
}
