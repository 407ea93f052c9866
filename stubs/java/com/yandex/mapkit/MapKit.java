// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit;

import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.user_location.UserLocationLayer;

/** The MapKit instance returned by MapKitFactory.getInstance(); start and stop do nothing. */
public class MapKit {
    MapKit() {
    }

    /**
     * Ignores mapWindow, which MapKit ties the layer to.
     */
    public UserLocationLayer createUserLocationLayer(MapWindow mapWindow) {
        return new UserLocationLayer();
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
