// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.map;

/** What moved the camera: a user gesture or the application. */
public enum CameraUpdateSource {
    GESTURES,
    APPLICATION
}
