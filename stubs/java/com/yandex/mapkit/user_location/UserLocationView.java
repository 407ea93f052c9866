// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.user_location;

import com.yandex.mapkit.map.CircleMapObject;
import com.yandex.mapkit.map.PlacemarkMapObject;

/** The pin, arrow and accuracy circle that show the user's location. */
public class UserLocationView {
    private final PlacemarkMapObject pin = new PlacemarkMapObject();
    private final PlacemarkMapObject arrow = new PlacemarkMapObject();
    private final CircleMapObject accuracyCircle = new CircleMapObject();

    public PlacemarkMapObject getPin() {
        return pin;
    }

    public PlacemarkMapObject getArrow() {
        return arrow;
    }

    public CircleMapObject getAccuracyCircle() {
        return accuracyCircle;
    }
}
