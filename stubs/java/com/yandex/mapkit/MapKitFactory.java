// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit;

import android.content.Context;

/** Holds the API key and the single MapKit instance. */
public final class MapKitFactory {
    private static final MapKit INSTANCE = new MapKit();
    private static String apiKey;

    private MapKitFactory() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    /**
     * Empty here; MapKit starts up.
     */
    public static void initialize(Context context) {
    }

    public static MapKit getInstance() {
        return INSTANCE;
    }
}
