// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.geometry;

/** A geographic point. */
public class Point {
    private final double latitude;
    private final double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
