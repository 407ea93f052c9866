// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.map;

/** How a placemark icon follows its direction. */
public enum RotationType {
    ROTATE
}
